package com.github.kr328.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric, the way a launcher does: LaunchActivity with the
 * launcher intent, then each activity that the showing one starts. Prints which one shows and
 * writes a picture of it to target/screens/. Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
class AppHost {
    @Test
    fun start() {
        var intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.v2ray.bizer.tv", LaunchActivity::class.java.name)
        var cls: Class<out Activity> = LaunchActivity::class.java
        File("target/screens").mkdirs()
        for (step in 1..5) {
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            println("showing: ${cls.simpleName}")
            val view = activity.window.decorView
            if (view.width > 0 && view.height > 0) {
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File("target/screens/$step-${cls.simpleName}.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screen: $file")
            }
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            cls = Class.forName((next.component ?: break).className) as Class<out Activity>
            intent = next
        }
    }
}
