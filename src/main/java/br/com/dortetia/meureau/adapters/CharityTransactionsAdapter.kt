/*
 * Lists ranked charity wallets, one top_row per triple of address, count and amount. bind numbers
 * rows from 1, shortens the address and formats the amount with the locale read when the adapter
 * is built.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.inflate
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CharityTransactionsAdapter(
    var list: List<Triple<String, Int, Double>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once at construction, so a later locale change only shows once a new adapter is made.
     */
    val culture: Locale = Locale.getDefault()
    /**
     * Grouped integer part with exactly three decimals. For example, 1234.5 becomes 1,234.500 in
     * an English locale and 1.234,500 in Portuguese (Brazil).
     */
    val pattern09d = "###,###,###,###,##0.000"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.top_row)
        return ItemViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemController = holder as? ItemViewHolder
        itemController?.bind(list[position], position)
    }

    override fun getItemCount() = list.size

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bind(item: Triple<String, Int, Double>, position: Int) {
            val positionView = itemView.findViewById<TextView>(R.id.toprow_position)
            positionView.text = "#${(position + 1)}"

            // Keeps the first six and last four characters, so "0xabcdef123456" shows as
            // "0xabcd...3456". An address shorter than six characters makes slice throw.
            val wallet = item.first.slice(0..5) +  "..." + item.first.slice(item.first.length - 4 until item.first.length)
            itemView.findViewById<TextView>(R.id.toprow_wallet).text = wallet

            itemView.findViewById<TextView>(R.id.toprow_count).text = "${item.second}"
            itemView.findViewById<TextView>(R.id.toprow_value).text =
                DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(item.third)
        }
    }
}
