/*
 * Clips the frame's own drawing and its children to a rounded rectangle, then strokes a border
 * over it. The bounds and clip path are rebuilt in onSizeChanged and read in draw.
 */
package com.github.kr328.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.github.kr328.main.utils.DpPxUtil

/**
 * A frame whose background and children are clipped to rounded corners, with a border drawn in
 * the colour setBorderColor sets (transparent at the start).
 */
class ConnerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val radius = DpPxUtil.Dp2Px(context, 8f).toFloat()
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DpPxUtil.Dp2Px(context, 1.5f).toFloat()
        color = Color.TRANSPARENT
    }
    private val bounds = RectF()
    private val clip = Path()

    init {
        // A frame layout is skipped for drawing by default, so without this the overridden draw
        // would not run.
        setWillNotDraw(false)
    }

    fun setBorderColor(color: Int) {
        border.color = color
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        // Clipping before super.draw cuts the background and each child at the corners.
        canvas.clipPath(clip)
        super.draw(canvas)
        canvas.restoreToCount(save)
        // The stroke straddles its path, so moving it in by half its width keeps it whole inside
        // the view; a 3 px stroke is inset 1.5 px.
        val inset = border.strokeWidth / 2
        canvas.drawRoundRect(
            bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset,
            radius, radius, border
        )
    }
}
