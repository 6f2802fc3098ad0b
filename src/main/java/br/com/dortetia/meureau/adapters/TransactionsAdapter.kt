/*
 * Shows a list of transactions, with each row filled directly from the Transaction's already
 * formatted coin, BRL, USD, BNB and title strings; no formatting is done here.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.models.Transaction

import kotlinx.android.synthetic.main.transaction_row.view.*

class TransactionsAdapter(
    var list: List<Transaction>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.transaction_row))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ItemViewHolder)?.apply {
            // Only ItemViewHolder is ever created by this adapter, so the as? cast always matches
            // here.
            bind(list[position], position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: Transaction, position: Int) {
            itemView.apply {
                transactionrow_coin.text = item.coin
                transactionrow_brl.text = item.brl
                transactionrow_usd.text = item.usd
                transactionrow_bnb.text = item.bnb
                transactionrow_title.text = item.title
                // Only the coin text is colored, using the item's color value. It is set on every
                // bind so that a recycled row never keeps another transaction's color.
                transactionrow_coin.setTextColor(item.color)
            }
        }

    }

}
