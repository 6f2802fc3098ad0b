/*
 * Shows saved price alerts in a RecyclerView and writes every user change back to
 * App().settings.alerts as JSON. ItemViewHolder.bind fills each row and wires its delete button
 * and two switches to deleteItem, activeItem and withSoundItem. Those actions change the shared
 * list, or the Alert in it, refresh the whole adapter and re-encode the full list. fiat picks
 * which converted price each row shows.
 */
package br.com.dortetia.meureau.adapters

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.inflate
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.showIf
import br.com.dortetia.meureau.models.Alert
import br.com.dortetia.meureau.models.Visualization
import com.github.jimcoven.view.JCropImageView
import kotlinx.serialization.encodeToString

class AlertsAdapter(
    var list: MutableList<Alert>,
    var fiat: String = "USD"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Indexed by Alert.operator, so only 0 and 1 are valid; any other value throws when the row is
     * bound.
     */
    val operations = listOf(
        R.drawable.ic_arrow_left,
        R.drawable.ic_arrow_right
    )

    /**
     * One instance is shared by all rows. bind overwrites its cotation rates with the current
     * alert's and reads the result at once, so nothing from an earlier row carries over.
     */
    val visualization = Visualization()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.alert_row)
        return ItemViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemController = holder as? ItemViewHolder
        itemController?.bind(list[position], position)
    }

    override fun getItemCount() = list.size

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bind(item: Alert, position: Int) {
            val icon = itemView.findViewById<ImageView>(R.id.alertrow_icon)

            // first throws if no exchange's name equals item.exchange, so each alert must name a
            // known exchange.
            val exchanges = App().exchanges
            exchanges.first { it.data.name == item.exchange }.also {
                icon.setImageResource(it.data.icon)
            }

            val operator = itemView.findViewById<JCropImageView>(R.id.alertrow_operator)
            operator.setImageResource(operations[item.operator])

            // the previous alert's listeners go first: setting the state would fire them
            itemView.findViewById<SwitchCompat>(R.id.alertrow_active).apply { setOnCheckedChangeListener(null) }.isChecked = item.active
            itemView.findViewById<SwitchCompat>(R.id.alertrow_withsound).apply { setOnCheckedChangeListener(null) }.isChecked = item.withSound

            val matched = itemView.findViewById<TextView>(R.id.alertrow_matched)
            matched.showIf(item.matched, false)

            visualization.cotation.oneCOINInBNB = item.oneCOINInBNB
            visualization.cotation.oneBNBInUSD = item.oneBNBInUSD
            visualization.cotation.oneUSDInBRL = item.oneUSDInBRL
            val newCotation = itemView.findViewById<TextView>(R.id.alertrow_new_cotation)
            // Reads the Visualization value for the chosen fiat after the three rates above are
            // set; an unknown fiat code leaves the price text empty.
            newCotation.text = when (fiat) {
                "BNB" -> visualization.oneCOINInBNB
                "BRL" -> visualization.oneCOINInBRL
                "USD" -> visualization.oneCOINInUSD
                else -> ""
            }

            val del = itemView.findViewById<ImageView>(R.id.alertrow_del)
            del.setOnClickListener {
                deleteItem(item)
            }

            // Listeners are attached only after the switch state is set, so binding never reports
            // a change. Each later toggle saves the alert through activeItem or withSoundItem.
            val activeChk = itemView.findViewById<SwitchCompat>(R.id.alertrow_active)
            activeChk.setOnCheckedChangeListener { _, isChecked ->
                activeItem(item, isChecked)
            }

            val withSoundChk = itemView.findViewById<SwitchCompat>(R.id.alertrow_withsound)
            withSoundChk.setOnCheckedChangeListener { _, isChecked ->
                withSoundItem(item, isChecked)
            }
        }
    }

//region Actions
    private fun deleteItem(item: Alert) {
        // remove matches by equality, so the first Alert equal to item is dropped. This is the
        // same list the adapter shows, so the row disappears on the refresh below.
        this.list.remove(item)

        // Refresh and save run 300 ms later. The whole list is encoded, and if encoding throws, an
        // empty string is stored in place of the alerts.
        Handler().postDelayed(
            {
                this.notifyDataSetChanged()

                val alerts = (if (this.list == null) ""
                else {
                    try { json.encodeToString(this.list) }
                    catch (e: Exception) { "" }
                })
                App().settings.alerts = alerts
            },
            300
        )
    }

    private fun activeItem(item: Alert, isChecked: Boolean) {
        // Changes the Alert inside list directly, so the delayed encode below picks up the new
        // flag without the list itself being touched.
        item.active = isChecked

        Handler().postDelayed(
            {
                this.notifyDataSetChanged()

                val alerts = (if (this.list == null) ""
                else {
                    try { json.encodeToString(this.list) }
                    catch (e: Exception) { "" }
                })
                App().settings.alerts = alerts
            },
            300
        )
    }

    private fun withSoundItem(item: Alert, isChecked: Boolean) {
        item.withSound = isChecked
        // Unlike the other two actions, refresh and save happen at once, with no delay.
        this.notifyDataSetChanged()

        val alerts = (if (this.list == null) ""
        else {
            try { json.encodeToString(this.list) }
            catch (e: Exception) { "" }
        })
        App().settings.alerts = alerts
    }
//endregion
}
