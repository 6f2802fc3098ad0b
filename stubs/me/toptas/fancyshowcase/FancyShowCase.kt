// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase:fancyshowcaseview): full-screen tutorial overlays shown one after another.
package me.toptas.fancyshowcase

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import me.toptas.fancyshowcase.listener.OnViewInflateListener

enum class FocusShape { CIRCLE, ROUNDED_RECTANGLE }

class FancyShowCaseView private constructor(
    private val activity: Activity,
    private val layoutRes: Int,
    private val listener: OnViewInflateListener?
) {
    private var overlay: View? = null

    // Covers the activity with the custom view; a tap on the overlay dismisses it and calls next
    internal fun show(next: () -> Unit) {
        // The overlay is added at once, with no fade or other animation, whereas the library
        // animates a showcase in and out.
        val view = FrameLayout(activity).apply {
            setBackgroundColor(0xB0000000.toInt())
            setOnClickListener { dismiss(); next() }
            listener?.onViewInflated(LayoutInflater.from(activity).inflate(layoutRes, this, true))
        }
        (activity.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlay = view
    }

    internal fun dismiss() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }

    // The focused view and its shape are not spotlighted by this stand-in
    class Builder(private val activity: Activity) {
        private var layoutRes = 0
        private var listener: OnViewInflateListener? = null

        fun focusOn(view: View) = this
        fun focusShape(shape: FocusShape) = this
        fun customView(layoutRes: Int, listener: OnViewInflateListener?) = apply {
            this.layoutRes = layoutRes
            this.listener = listener
        }
        fun build() = FancyShowCaseView(activity, layoutRes, listener)
    }
}

class FancyShowCaseQueue {
    private val queue = ArrayDeque<FancyShowCaseView>()
    private var current: FancyShowCaseView? = null

    fun add(showCaseView: FancyShowCaseView) = apply { queue.addLast(showCaseView) }

    fun show() {
        current = queue.removeFirstOrNull()?.also { it.show { show() } }
    }

    fun cancel(hideCurrentView: Boolean) {
        queue.clear()
        if (hideCurrentView) current?.dismiss()
        current = null
    }
}
