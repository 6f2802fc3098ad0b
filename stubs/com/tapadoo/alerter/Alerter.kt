// Stand-in for Alerter (com.tapadoo.android:alerter): a banner with icon, title, text and buttons over the top of the activity.
package com.tapadoo.alerter

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.abs

fun interface OnHideListener {
    fun onHide()
}

class Alerter private constructor(private val activity: Activity) {
    private val layout = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.DKGRAY)
        setPadding(32, 32, 32, 32)
        isClickable = true
    }
    private val icon = ImageView(activity).also(layout::addView)
    private val title = TextView(activity).apply { setTextColor(Color.WHITE) }.also(layout::addView)
    private val text = TextView(activity).apply { setTextColor(Color.WHITE) }.also(layout::addView)
    private var duration = 3000L
    private var infiniteDuration = false
    private var vibration = false
    private var onHideListener: OnHideListener? = null

    fun setTitle(titleId: Int) = apply { title.setText(titleId) }
    fun setTitle(title: String) = apply { this.title.text = title }
    fun setText(text: String) = apply { this.text.text = text }
    fun setIcon(iconId: Int) = apply { icon.setImageResource(iconId) }
    fun setDuration(milliseconds: Long) = apply { duration = milliseconds }
    fun enableInfiniteDuration(infiniteDuration: Boolean) = apply { this.infiniteDuration = infiniteDuration }
    fun enableVibration(vibration: Boolean) = apply { this.vibration = vibration }
    fun setOnHideListener(listener: OnHideListener) = apply { onHideListener = listener }

    fun enableIconPulse(pulse: Boolean) = apply {
        if (pulse) icon.startAnimation(AlphaAnimation(1f, 0.4f).apply {
            duration = 500
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    }

    // A horizontal swipe of a third of the width hides it
    fun enableSwipeToDismiss() = apply {
        var downX = 0f
        layout.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX = event.rawX
                MotionEvent.ACTION_UP -> if (abs(event.rawX - downX) > view.width / 3) hide()
            }
            true
        }
    }

    fun addButton(text: String, onClick: View.OnClickListener) = apply {
        layout.addView(Button(activity).apply {
            this.text = text
            setOnClickListener(onClick)
        })
    }

    /**
     * Adds and removes the banner at once, with no animation, unlike Alerter, which slides it in
     * and out. A tap on the banner does nothing here, while Alerter dismisses on tap by default.
     */
    fun show() = apply {
        current?.remove()
        current = this
        activity.findViewById<ViewGroup>(android.R.id.content).addView(layout,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        if (vibration) layout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        if (!infiniteDuration) layout.postDelayed({ if (current === this) hide() }, duration)
    }

    private fun remove() {
        (layout.parent as? ViewGroup)?.removeView(layout)
        current = null
    }

    companion object {
        private var current: Alerter? = null

        fun create(activity: Activity) = Alerter(activity)

        fun hide() {
            current?.run {
                remove()
                onHideListener?.onHide()
            }
        }
    }
}
