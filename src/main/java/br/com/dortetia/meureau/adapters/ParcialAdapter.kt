/*
 * Lists partial earnings entries, each showing a title with its count, the amount with four to
 * nine decimals, its BRL, USD and BNB equivalents, and the covered date range. Each bind
 * multiplies the amount by per-currency rates read from App().cotation, so the conversions reflect
 * the rates at bind time rather than when the list was built.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.Parcial

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.parcial_row.view.*

import pyxis.uzuki.live.richutilskt.utils.asDateString

class ParcialAdapter(var list: List<Parcial>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.parcial_row))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ItemViewHolder)?.apply {
            bind(list[position], position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: Parcial, position: Int) {
            itemView.apply {
                parcialrow_title.text =
                    (str(R.string.feedtime_parcial_title, item.count)).asHtml()
                // The pattern always prints at least four and at most nine decimals, with
                // grouping. For example, 1234.5 formats as 1,234.5000 in an English locale, and
                // the device locale supplies the separators.
                parcialrow_reau.text = DecimalFormat(
                    "###,###,###,###,##0.0000#####",
                    DecimalFormatSymbols(Locale.getDefault())
                ).format(item.value)
                // Fiat values use exactly two decimals. For example, an amount of 10 at a rate of
                // 0.123 gives 1.23, shown as "R$ 1.23" in an English locale.
                parcialrow_brl.text = "R$ " + DecimalFormat(
                    "###,###,###,###,##0.00",
                    DecimalFormatSymbols(Locale.getDefault())
                ).format(item.value * App().cotation.oneCOINInBRLAtBSC)
                parcialrow_usd.text = "US$ " + DecimalFormat(
                    "###,###,###,###,##0.00",
                    DecimalFormatSymbols(Locale.getDefault())
                ).format(item.value * App().cotation.oneCOINInUSDAtBSC)
                parcialrow_bnb.text = "BNB " + DecimalFormat(
                    "###,###,###,###,##0.0000#####",
                    DecimalFormatSymbols(Locale.getDefault())
                ).format(item.value * App().cotation.oneCOINInBNBAtBSC)
                parcialrow_since.text = str(
                    R.string.feedtime_parcial_since,
                    item.dateStart.asDateString("dd MMM yyyy"),
                    item.dateEnd.asDateString("dd MMM yyyy")
                )
            }
        }
    }

}
