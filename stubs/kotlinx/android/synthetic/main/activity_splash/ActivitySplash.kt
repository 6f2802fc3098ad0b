// Stand-in for kotlin-android-extensions synthetic views (org.jetbrains.kotlin:kotlin-android-extensions): the views of layout activity_splash by id.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.dortetia.meureau.R
import com.nvanbenschoten.motion.ParallaxImageView

/**
 * Every access calls findViewById, whereas synthetic views are cached per activity.
 */
val Activity.splash_parallax: ParallaxImageView get() = findViewById(R.id.splash_parallax)
val Activity.splash_version: TextView? get() = findViewById(R.id.splash_version)
val Activity.splash_logo: ImageView? get() = findViewById(R.id.splash_logo)
val Activity.splash_container: View get() = findViewById(R.id.splash_container)
val Activity.splash_name: TextView get() = findViewById(R.id.splash_name)
