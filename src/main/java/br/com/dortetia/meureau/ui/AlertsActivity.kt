/*
 * Lists the saved price alerts and lets the user add one through a bottom sheet. The sheet's
 * operator chooser and percent slider feed the operator field and newVisualization. Saving appends
 * an Alert built from the shared cotation and that preview. It then stores the whole list as JSON
 * in the settings, refreshes the list and starts AlertsService with a 60000 interval. The
 * companion flag records whether the screen sits between onResume and onPause.
 */
package br.com.dortetia.meureau.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.adapters.AlertsAdapter
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.models.Alert
import br.com.dortetia.meureau.models.Visualization
import br.com.dortetia.meureau.services.AlertsService
import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ramotion.fluidslider.FluidSlider

class AlertsActivity : AppCompatParentActivity() {

    /**
     * Initial fiat handed to AlertsAdapter when the list is built in onCreate.
     */
    var currentCurrency: String = "USD"
    lateinit var bottomAlertView: View
    lateinit var dialogAlert: BottomSheetDialog
    /**
     * Index into operations; saveAlert copies it into the new Alert unchanged.
     */
    var operator: Int = 1
    // indices as AlertsService reads Alert.operator
    val operations: List<String> = listOf("less than", "greater than")
    /**
     * Preview whose cotation.oneCOINInBNB becomes the alert's target price in saveAlert, while the
     * current price is taken from App().cotation.
     */
    val newVisualization: Visualization = Visualization()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts)
        findViewById<RecyclerView>(R.id.alert_list).adapter = AlertsAdapter(App().alerts, currentCurrency)
        dialogAlert = BottomSheetDialog(this)
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        active = true
    }

    override fun onPause() {
        active = false
        super.onPause()
    }

    private fun initListeners() {
        findViewById<View>(R.id.main_toolbar_back).setOnClickListener { finish() }
        findViewById<View>(R.id.main_toolbar_alert_fiat).setOnClickListener(ChooseCurrencyListener(this))
        findViewById<View>(R.id.alert_add).setOnClickListener(AddAlertListener(this))
        // The sheet is inflated once, without a parent, and its listeners receive both the sheet
        // view and this activity.
        bottomAlertView = layoutInflater.inflate(R.layout.dialog_alert, null).apply {
            findViewById<View>(R.id.dba_operator).setOnClickListener(ChooseOperatorListener(this, this@AlertsActivity))
            findViewById<FluidSlider>(R.id.dba_percent).positionListener = AlertPercentListener(this, this@AlertsActivity)
            findViewById<View>(R.id.dba_save).setOnClickListener { saveAlert() }
        }
    }

    private fun saveAlert() {
        App().alerts.add(Alert(
            active = true,
            exchange = App().settings.currentExchange,
            operator = operator,
            oneUSDInBRL = App().cotation.oneUSDInBRL,
            oneBNBInUSD = App().cotation.oneBNBInUSD,
            oneCOINInBNB = newVisualization.cotation.oneCOINInBNB,
            currentOneCOINInBNB = App().cotation.oneCOINInBNB
        ))
        // The full list is rewritten as JSON after this add, so the stored setting matches
        // App().alerts including the new entry.
        App().settings.alerts = App().alerts.json()
        findViewById<RecyclerView>(R.id.alert_list).adapter?.notifyDataSetChanged()
        dialogAlert.dismiss()
        // The interval travels as a String extra, not as a number.
        startService(Intent(this, AlertsService::class.java).putExtra("interval", "60000"))
    }

    /**
     * Only an OK response code marks the user as subscribed; any other code leaves the setting as
     * it was.
     */
    fun subscribe() = BillingClient.launchBillingFlow { responseCode ->
        if (responseCode == BillingClient.BillingResponseCode.OK) App().settings.subscribed = true
    }

    companion object {
        /**
         * Set by onResume and cleared by onPause, so isActive reports whether this screen is in
         * the foreground.
         */
        private var active = false

        fun isActive() = active
    }
}
