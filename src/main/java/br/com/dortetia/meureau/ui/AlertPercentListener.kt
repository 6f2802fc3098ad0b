/*
 * Previews an alert's target price as the slider moves. It turns the slider position into a whole
 * percent, applies it as a drop for operator 0 or a rise for any other operator to the current
 * coin-in-BNB quote, and shows the results in the three price labels.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App

import com.ramotion.fluidslider.FluidSlider

class AlertPercentListener(private val dialogView: View, private val activity: AlertsActivity) : (Float) -> Unit {

    override fun invoke(position: Float) {
        val percent = (position * 100).toInt()
        dialogView.findViewById<FluidSlider>(R.id.dba_percent).bubbleText = "$percent%"
        // For example, position 0.25 gives percent 25 and base 0.75 for operator 0 or 1.25
        // otherwise, while toInt truncates, so 0.257 also gives 25.
        val base = if (activity.operator == 0) 1 - percent / 100.0 else 1 + percent / 100.0
        val application = App()

        activity.newVisualization.cotation.oneCOINInBNB = application.cotation.oneCOINInBNB * base
        // The two conversion rates are copied unchanged from the current quote, so only the coin
        // price is scaled.
        activity.newVisualization.cotation.oneBNBInUSD = application.cotation.oneBNBInUSD
        activity.newVisualization.cotation.oneUSDInBRL = application.cotation.oneUSDInBRL

        dialogView.findViewById<TextView>(R.id.dba_newprice_brl).text = activity.newVisualization.oneCOINInBRL
        dialogView.findViewById<TextView>(R.id.dba_newprice_usd).text = activity.newVisualization.oneCOINInUSD
        dialogView.findViewById<TextView>(R.id.dba_newprice_bnb).text = activity.newVisualization.oneCOINInBNB
    }
}
