/*
 * Fills one earned_row per Earned with its ready-made value, BRL, USD and BNB texts and its title.
 * Only the coin amount can be recolored, using item.color.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.models.Earned

class EarnedAdapter(
    var list: List<Earned>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.earned_row)
        return ItemViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemController = holder as? ItemViewHolder
        itemController?.bind(list[position], position)
    }

    override fun getItemCount() = list.size

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bind(item: Earned, position: Int) {
            itemView.findViewById<TextView>(R.id.earnedrow_coin).text = item.value
            itemView.findViewById<TextView>(R.id.earnedrow_brl).text = item.brl
            itemView.findViewById<TextView>(R.id.earnedrow_usd).text = item.usd
            itemView.findViewById<TextView>(R.id.earnedrow_bnb).text = item.bnb
            itemView.findViewById<TextView>(R.id.earnedrow_title).text = item.title

            // -1 means no color, and the coin text keeps the color it already has. Any other value
            // is passed to setTextColor as a color int.
            if (item.color != -1) {
                itemView.findViewById<TextView>(R.id.earnedrow_coin).setTextColor(item.color)
            }
        }
    }
}
