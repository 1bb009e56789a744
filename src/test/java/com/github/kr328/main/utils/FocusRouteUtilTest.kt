/*
 * Checks that FocusRouteUtil.makeRoute links three stacked buttons into a vertical focus chain.
 * The first button takes focus at once, D-pad down and up step along the chain, and a press past
 * the last button leaves focus where it is. Robolectric's main-looper clock is moved on between
 * presses so each press falls outside the throttle.
 */
package com.github.kr328.main.utils

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.widget.Button
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FocusRouteUtilTest {
    @Test
    @Config(instrumentedPackages = ["com.github.kr328.main.utils.FocusRouteUtil"]) // its throttle then follows Robolectric's clock
    fun downAndUpMoveAlongTheChain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val views = listOf(android.R.id.button1, android.R.id.button2, android.R.id.button3).map {
            // Focusable in touch mode, so the buttons can hold focus even while the window is in
            // touch mode.
            Button(activity).apply { id = it; isFocusableInTouchMode = true }
        }
        activity.setContentView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; views.forEach(::addView) })
        val (a, b, c) = views
        FocusRouteUtil.makeRoute(a, b, c)
        assertEquals(a, activity.window.decorView.findFocus())

        val looper = shadowOf(Looper.getMainLooper())
        // A press is a down and an up event; the up comes within the throttle and must not move focus again.
        val press = { code: Int ->
            looper.idleFor(Duration.ofMillis(1100))
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                activity.dispatchKeyEvent(KeyEvent(action, code))
                looper.idle()
            }
            activity.window.decorView.findFocus()
        }
        // Traced: down moves a to b, up moves b to a, down a to b, down b to c, and a last down at
        // c finds no next view and stays on c.
        assertEquals(listOf(b, a, b, c, c),
            listOf(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN).map(press))
    }
}
