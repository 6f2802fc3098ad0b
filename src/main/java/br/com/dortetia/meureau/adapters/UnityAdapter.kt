/*
 * Shows a list of Unity items in a RecyclerView, one row per item inflated from the unity_row
 * layout. onCreateViewHolder wraps each row in an ItemViewHolder, and onBindViewHolder passes it
 * the item at that position. bind then fills the title, three amounts and an icon. The list is a
 * public var, read again on every count and bind.
 */
package br.com.dortetia.meureau.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.group
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.models.Unity

import com.hitanshudhawan.spannablestringparser.spannify

import org.jetbrains.anko.imageResource

class UnityAdapter(
  var list: List<Unity>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = parent.inflate(R.layout.unity_row)
    return ItemViewHolder(view)
  }
  /**
   * Holders that are not ItemViewHolder fail the safe cast, so nothing is bound for them.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as? ItemViewHolder)?.bind(list.get(position), position)
  }
  override fun getItemCount(): Int {
    return list.count()
  }

  inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: Unity, position: Int) {
      // title
      itemView.findViewById<TextView>(R.id.unityrow_title).text = item.title
      // Each amount is formatted by group() and then passed through spannify() before it is shown.
      itemView.findViewById<TextView>(R.id.unityrow_brl).text = item.brl.group().spannify()
      itemView.findViewById<TextView>(R.id.unityrow_usd).text = item.usd.group().spannify()
      itemView.findViewById<TextView>(R.id.unityrow_bnb).text = item.bnb.group().spannify()
      itemView.findViewById<ImageView>(R.id.unityrow_icon).imageResource = item.icon
    }
  }
}
