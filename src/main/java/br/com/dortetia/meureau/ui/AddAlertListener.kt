/*
 * Handles the tap that starts a new price alert, either blocking it with a subscription prompt or
 * resetting and opening the alert bottom sheet. The reset writes shared AlertsActivity state
 * (operator and the sheet's views) that AlertPercentListener and ChooseOperatorListener later read
 * and change. Each time it is opened, the sheet starts at operator 1 with the slider at 0 and
 * zeroed prices in the positive color.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.attrColor

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ramotion.fluidslider.FluidSlider
import com.tapadoo.alerter.Alerter

import org.jetbrains.anko.textColor

class AddAlertListener(private val activity: AlertsActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Without a subscription only one alert may be created
        if (App().alerts.size > 0 && !App().settings.subscribed) {
            // The prompt stays 25000 ms unless it is swiped away, and its Subscribe button hides
            // the banner before calling activity.subscribe().
            Alerter.create(activity)
                .setTitle(R.string.app_name)
                .setText("Buy the premium content.\n\t- Remove ADs\n\t- More alerts")
                .setDuration(25000)
                .enableIconPulse(true)
                .enableSwipeToDismiss()
                .setIcon(R.drawable.ic_thumb_up)
                .enableVibration(true)
                .addButton("Subscribe") {
                    Alerter.hide()
                    activity.subscribe()
                }
                .show()
        } else {
            activity.bottomAlertView.apply {
                // Operator 1 takes the rise branch in AlertPercentListener, and
                // ChooseOperatorListener uses the negative color only for operator 0, so the
                // positive colors set below match this default.
                activity.operator = 1
                findViewById<TextView>(R.id.dba_operator).text = activity.operations[activity.operator]
                findViewById<FluidSlider>(R.id.dba_percent).position = 0f
                findViewById<TextView>(R.id.dba_newprice_brl).text = "0.00"
                findViewById<TextView>(R.id.dba_newprice_usd).text = "0.00"
                findViewById<TextView>(R.id.dba_newprice_bnb).text = "0.00"

                // Colors are reset here because ChooseOperatorListener may have left the negative
                // color from an earlier use of the sheet.
                findViewById<TextView>(R.id.dba_newprice_brl).textColor = attrColor(R.attr.pricePositiveColor)
                findViewById<TextView>(R.id.dba_newprice_usd).textColor = attrColor(R.attr.pricePositiveColor)
                findViewById<TextView>(R.id.dba_newprice_bnb).textColor = attrColor(R.attr.pricePositiveColor)
            }
            activity.dialogAlert.apply {
                // The content is set before show(), and the sheet is expanded after it so it opens
                // fully.
                setContentView(activity.bottomAlertView)
                show()
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
