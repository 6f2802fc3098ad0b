// Stand-in for ViewAnimator (com.github.florent37:viewanimator): property animations on views, played together.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.DecelerateInterpolator

class ViewAnimator private constructor() {
    private val animators = mutableListOf<ValueAnimator>()
    private var views = emptyList<View>()
    private var duration = 3000L
    private var interpolator: TimeInterpolator? = null
    private var repeatCount = 0
    private var onStop: (() -> Unit)? = null

    // The next properties apply to this view
    fun andAnimate(view: View?) = apply { views = listOfNotNull(view) }

    private fun property(property: Property<View, Float>, values: FloatArray) =
        apply { views.forEach { animators += ObjectAnimator.ofFloat(it, property, *values) } }

    fun alpha(vararg values: Float) = property(View.ALPHA, values)
    fun translationY(vararg values: Float) = property(View.TRANSLATION_Y, values)
    fun scale(vararg values: Float) = property(View.SCALE_X, values).property(View.SCALE_Y, values)
    fun pulse() = scale(1f, 1.1f, 1f)
    fun zoomIn() = scale(0.45f, 1f).alpha(0f, 1f)
    fun backgroundColor(vararg colors: Int) =
        apply { views.forEach { animators += ObjectAnimator.ofArgb(it, "backgroundColor", *colors) } }

    fun duration(duration: Long) = apply { this.duration = duration }
    fun decelerate() = apply { interpolator = DecelerateInterpolator() }
    fun repeatCount(repeatCount: Int) = apply { this.repeatCount = repeatCount }
    fun onStop(listener: () -> Unit) = apply { onStop = listener }

    fun start(): AnimatorSet {
        val set = AnimatorSet()
        animators.forEach { it.repeatCount = repeatCount }
        set.playTogether(animators as List<Animator>)
        set.setDuration(duration)
        interpolator?.let { set.setInterpolator(it) }
        onStop?.let { listener ->
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = listener()
            })
        }
        set.start()
        return set
    }

    companion object {
        fun animate(view: View?) = ViewAnimator().andAnimate(view)
    }
}
