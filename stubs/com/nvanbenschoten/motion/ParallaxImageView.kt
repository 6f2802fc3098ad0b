// Stand-in for ParallaxImageView (com.nvanbenschoten.motion:library): an ImageView for layouts; no motion sensor here.
package com.nvanbenschoten.motion

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class ParallaxImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    // The real view shifts its image with the device's tilt; without a sensor device both do nothing
    fun registerSensorManager() {}
    fun unregisterSensorManager() {}
}
