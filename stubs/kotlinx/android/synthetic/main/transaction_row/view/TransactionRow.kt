// Stand-in for kotlin-android-extensions synthetic views (org.jetbrains.kotlin:kotlin-android-extensions): the views of layout transaction_row by id.
package kotlinx.android.synthetic.main.transaction_row.view

import android.view.View
import android.widget.TextView
import br.com.dortetia.meureau.R

val View.transactionrow_coin: TextView get() = findViewById(R.id.transactionrow_coin)
val View.transactionrow_brl: TextView get() = findViewById(R.id.transactionrow_brl)
val View.transactionrow_usd: TextView get() = findViewById(R.id.transactionrow_usd)
val View.transactionrow_bnb: TextView get() = findViewById(R.id.transactionrow_bnb)
val View.transactionrow_title: TextView get() = findViewById(R.id.transactionrow_title)
