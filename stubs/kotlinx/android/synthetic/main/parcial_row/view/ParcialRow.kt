// Stand-in for kotlin-android-extensions synthetic views (org.jetbrains.kotlin:kotlin-android-extensions): the views of layout parcial_row by id.
package kotlinx.android.synthetic.main.parcial_row.view

import android.view.View
import android.widget.TextView
import br.com.dortetia.meureau.R

val View.parcialrow_title: TextView get() = findViewById(R.id.parcialrow_title)
val View.parcialrow_reau: TextView get() = findViewById(R.id.parcialrow_reau)
val View.parcialrow_brl: TextView get() = findViewById(R.id.parcialrow_brl)
val View.parcialrow_usd: TextView get() = findViewById(R.id.parcialrow_usd)
val View.parcialrow_bnb: TextView get() = findViewById(R.id.parcialrow_bnb)
val View.parcialrow_since: TextView get() = findViewById(R.id.parcialrow_since)
