/*
 * Checks that refreshing a subscription stores the downloaded profile. It also checks that the
 * callback fires once for each call, whether the download works, fails with a server error or
 * never starts.
 */
package com.github.kr328.main

import com.github.kr328.clash.util.hasClashProfile
import com.github.kr328.clash.util.readClashProfile
import com.github.kr328.main.model.ClashModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClashModelTest : PanelTest() {
    @Test
    fun refreshSubHandsProfileOverAndAlwaysCallsBack() {
        val app = RuntimeEnvironment.getApplication()
        val profile = "proxies:\n  - {name: HK, type: ss}\n"
        answer("sub", profile)
        answer("bad", "no", 500)
        var calls = 0
        ClashModel.refreshSub(app, server.url("/sub").toString()) { calls++ }
        idleUntil { calls == 1 }
        assertEquals(profile, readClashProfile(app))
        ClashModel.refreshSub(app, server.url("/bad").toString()) { calls++ }
        idleUntil { calls == 2 }
        // A string that is not a url calls back before returning, so the count is checked without
        // idling.
        ClashModel.refreshSub(app, "not a url") { calls++ }
        assertEquals(3, calls)
        ClashModel.clearSub()
        // clearSub removes the stored profile.
        assertFalse(hasClashProfile(app))
    }
}
