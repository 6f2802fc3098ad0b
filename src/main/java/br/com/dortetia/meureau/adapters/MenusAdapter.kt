/*
 * Renders a mixed menu where String entries become divider rows and every other entry is cast to
 * MenuBase and shown as a clickable item with an optional tinted icon and a title. getItemViewType
 * picks the type from the entry's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the entry back by holder type. The list must therefore hold only Strings
 * and MenuBase objects, or a cast fails.
 */
package br.com.dortetia.meureau.adapters

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.hide
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.extensions.show
import br.com.dortetia.meureau.models.MenuBase

import kotlinx.android.synthetic.main.menu_item.view.*

class MenusAdapter(
    private var list: List<Any>,
    val listener: (MenuBase) -> Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // These type codes are returned by getItemViewType and matched in onCreateViewHolder. They
    // must differ, because with equal values the first when branch would catch both kinds and
    // dividers would get the item layout.
    var TYPE_ITEM = 0
        private set
    val TYPE_DIVIDER = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> ItemViewHolder(parent.inflate(R.layout.menu_item))
            TYPE_DIVIDER -> DividerViewHolder(parent.inflate(R.layout.menu_divider))
            else -> throw RuntimeException(
                ("There is no type that matches the type " + viewType + " make sure your " +
                        "using types correctly")
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DividerViewHolder -> {
                holder.bind(list[position] as String, position)
            }
            is ItemViewHolder -> {
                holder.bind(list[position] as MenuBase, position)
            }
        }
    }

    // String entries are rendered as dividers, everything else as menu items
    override fun getItemViewType(position: Int): Int {
        return if (list[position] is String) TYPE_DIVIDER else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: MenuBase, position: Int) {
            itemView.apply {
                // An icon of -1 means no icon. The else branch calls show() so that a recycled
                // holder does not stay hidden from a previous iconless item.
                if (item.icon == -1) {
                    menuitem_icon.hide(true)
                } else {
                    menuitem_icon.show()
                    menuitem_icon.setImageResource(item.icon)
                    // SRC_IN draws the fixed color only where the drawable is opaque, so the icon
                    // keeps its shape and loses its own colors.
                    menuitem_icon.setColorFilter(
                        Color.parseColor("#dce2d7"),
                        android.graphics.PorterDuff.Mode.SRC_IN
                    )
                }
                menuitem_title.text = item.title
                menuitem_container.setOnClickListener {
                    listener.invoke(item)
                }
            }
        }

    }

    inner class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: String, position: Int) {
            itemView.apply {
            }
        }

    }

}
