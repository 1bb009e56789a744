/*
 * Draws the image only inside a circle that is rebuilt whenever the view changes size.
 */
package com.github.kr328.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to the largest circle centred in it.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val circle = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        circle.reset()
        // A 200 by 100 view gets a circle of radius 50 centred at (100, 50).
        circle.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(circle)
        super.onDraw(canvas)
        // Restoring the save count keeps the clip from affecting later drawing on the canvas.
        canvas.restoreToCount(save)
    }
}
