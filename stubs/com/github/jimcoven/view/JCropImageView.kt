// Stand-in for JCropImageView: an ImageView for layouts (its crop alignment is not reproduced).
package com.github.jimcoven.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class JCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
