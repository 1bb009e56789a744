/*
 * Checks that the support screen copies the saved email and user name into Crisp, starts the Crisp
 * chat and finishes itself. It also checks that the chat activity it started puts its chat
 * fragment in place.
 */
package com.github.kr328.main

import android.preference.PreferenceManager
import im.crisp.client.ChatActivity
import im.crisp.client.Crisp
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KefuActivityTest {
    @Test
    fun passesUserToChatAndShowsChat() {
        // Both values are read from the default shared preferences, so they are saved before the
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("email", "u@x.test").putString("userName", "Ann").commit()
        val kefu = Robolectric.buildActivity(KefuActivity::class.java).setup().get()
        assertEquals("u@x.test" to "Ann", Crisp.getUserEmail() to Crisp.getUserNickname())
        val next = shadowOf(kefu).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        assertTrue(kefu.isFinishing)
        // The started intent is replayed to build the chat screen itself.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, next).setup().get()
        assertNotNull(chat.supportFragmentManager
            .findFragmentById(im.crisp.client.R.id.crisp_fragment_chat_placeholder))
    }
}
