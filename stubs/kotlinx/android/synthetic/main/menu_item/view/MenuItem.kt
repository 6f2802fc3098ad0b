// Stand-in for kotlin-android-extensions synthetic views (org.jetbrains.kotlin:kotlin-android-extensions): the views of layout menu_item by id.
package kotlinx.android.synthetic.main.menu_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.dortetia.meureau.R

val View.menuitem_icon: ImageView get() = findViewById(R.id.menuitem_icon)
val View.menuitem_title: TextView get() = findViewById(R.id.menuitem_title)
val View.menuitem_container: View get() = findViewById(R.id.menuitem_container)
