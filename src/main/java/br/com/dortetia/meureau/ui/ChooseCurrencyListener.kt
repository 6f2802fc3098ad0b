/*
 * Lets the user choose BRL, USD or BNB for the alerts list. The choice is stored in
 * activity.currentCurrency, shown in the toolbar, and used to rebuild the list.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.adapters.AlertsAdapter
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.str

import org.jetbrains.anko.selector

class ChooseCurrencyListener(private val activity: AlertsActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val opcoes = arrayListOf("BRL", "USD", "BNB")
        activity.selector(str(R.string.which_currency), opcoes) { _, i ->
            activity.currentCurrency = opcoes[i]
            activity.findViewById<TextView>(R.id.main_toolbar_alert_fiat).text = activity.currentCurrency
            // A new adapter is built on each choice, so the list takes the current App().alerts
            // together with the chosen currency.
            activity.findViewById<RecyclerView>(R.id.alert_list).adapter = AlertsAdapter(App().alerts, activity.currentCurrency)
        }
    }
}
