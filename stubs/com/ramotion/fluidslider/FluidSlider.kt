// Stand-in for FluidSlider (com.ramotion.fluidslider:fluid-slider): a slider from 0 to 1 with a text bubble, set by dragging.
package com.ramotion.fluidslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class FluidSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var positionListener: ((Float) -> Unit)? = null
    var position = 0.5f
        set(value) {
            field = value
            invalidate()
            positionListener?.invoke(value)
        }
    var bubbleText: String? = null
        set(value) {
            field = value
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 36f }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        val x = position * width
        paint.color = Color.GRAY
        canvas.drawRect(0f, y - 4, width.toFloat(), y + 4, paint)
        canvas.drawCircle(x, y, y, paint)
        paint.color = Color.WHITE
        bubbleText?.let { canvas.drawText(it, x, y + paint.textSize / 3, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        position = (event.x / width).coerceIn(0f, 1f)
        return true
    }
}
