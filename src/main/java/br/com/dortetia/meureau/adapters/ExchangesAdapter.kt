/*
 * Shows a list of exchange price rows, each with BRL and USD prices, their profit text, an icon
 * and a name. Tapping the name passes that row's exchange data to the listener. Rows come from one
 * layout and are filled in bind, where the first row's name is drawn without the trailing arrow
 * that later rows show.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.group
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.models.ExchangeData
import br.com.dortetia.meureau.models.ExchangeInfo

import com.hitanshudhawan.spannablestringparser.spannify

import kotlinx.android.synthetic.main.exchange_row.view.*

class ExchangesAdapter(
    var list: List<ExchangeInfo>,
    var listener: (ExchangeData) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent.inflate(R.layout.exchange_row))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ItemViewHolder)?.apply {
            // The position is passed so bind can treat row 0 differently. Because list is a public
            // var, a replaced list only shows up after the caller notifies the adapter.
            bind(list[position], position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: ExchangeInfo, position: Int) {
            itemView.apply {
                exchangerow_brl.text = item.priceBRL.group().spannify()
                exchangerow_brl_value.text = item.priceBRLProfit
                exchangerow_usd.text = item.priceUSD.group().spannify()
                exchangerow_usd_value.text = item.priceUSDProfit
                exchangerow_icon.setImageResource(item.data.icon)
                exchangerow_exchange.text = item.data.name
                // The drawables are set in both branches because views are recycled: a holder that
                // last showed row 3 with an arrow must have the arrow cleared when it is rebound
                // to row 0.
                if (position == 0) {
                    exchangerow_exchange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    exchangerow_exchange.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
                }
                exchangerow_exchange.setOnClickListener {
                    listener.invoke(item.data)
                }
            }
        }

    }

}
