// Stand-in for kotlin-android-extensions synthetic views (org.jetbrains.kotlin:kotlin-android-extensions): the views of layout exchange_row by id.
package kotlinx.android.synthetic.main.exchange_row.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.dortetia.meureau.R

val View.exchangerow_brl: TextView get() = findViewById(R.id.exchangerow_brl)
val View.exchangerow_brl_value: TextView get() = findViewById(R.id.exchangerow_brl_value)
val View.exchangerow_usd: TextView get() = findViewById(R.id.exchangerow_usd)
val View.exchangerow_usd_value: TextView get() = findViewById(R.id.exchangerow_usd_value)
val View.exchangerow_icon: ImageView get() = findViewById(R.id.exchangerow_icon)
val View.exchangerow_exchange: TextView get() = findViewById(R.id.exchangerow_exchange)
