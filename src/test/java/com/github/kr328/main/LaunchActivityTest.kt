/*
 * Checks that the launcher entry routes by the saved login flag and finishes in both cases.
 * Without the flag it opens the login screen; with the flag set to true it opens home.
 */
package com.github.kr328.main

import android.content.Intent
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    /**
     * Returns whether the launch activity is finishing, paired with the class name of the activity
     * it started, or null.
     */
    private fun launch(): Pair<Boolean, String?> {
        val activity = Robolectric.buildActivity(
            LaunchActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup().get()
        return activity.isFinishing to shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun routesByLoginAndFinishes() {
        assertEquals(true to LogInActivity::class.java.name, launch())
        // Setting the flag before the second launch switches the route.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putBoolean("login", true).commit()
        val (finished, next) = launch()
        assertTrue(finished)
        assertEquals(HomeActivity::class.java.name, next)
    }
}
