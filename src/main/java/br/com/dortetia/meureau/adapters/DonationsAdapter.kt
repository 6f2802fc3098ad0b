/*
 * Shows one Wallet per donation_row, filling four amount fields with the texts from getReau,
 * getBrl, getUsd and getBnb. The first row is titled as the total and every later row as a
 * withdrawal. Both titles come from HTML string resources filled with the wallet's transaction
 * count.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.Wallet

class DonationsAdapter(
    var list: List<Wallet>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.donation_row)
        return ItemViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemController = holder as? ItemViewHolder
        itemController?.bind(list[position], position)
    }

    override fun getItemCount() = list.size

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bind(item: Wallet, position: Int) {
            // The title depends only on position, so the list must hold the total at index 0. For
            // example, a list of three shows one total title and two withdrawal titles.
            itemView.findViewById<TextView>(R.id.donationrow_title).text =
                if (position == 0) str(R.string.feedtime_total_title, item.transaction.count).asHtml()
                else str(R.string.feedtime_withdrawal_title, item.transaction.count).asHtml()

            itemView.findViewById<TextView>(R.id.donationrow_reau).text = item.getReau()
            itemView.findViewById<TextView>(R.id.donationrow_brl).text = item.getBrl()
            itemView.findViewById<TextView>(R.id.donationrow_usd).text = item.getUsd()
            itemView.findViewById<TextView>(R.id.donationrow_bnb).text = item.getBnb()
        }
    }
}
