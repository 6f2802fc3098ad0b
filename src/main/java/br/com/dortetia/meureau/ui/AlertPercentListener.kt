package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App

import com.ramotion.fluidslider.FluidSlider

class AlertPercentListener(private val applyView: View, private val activity: AlertsActivity) : Function1<Float, Unit> {

    override fun invoke(p1: Float) {
        val percent = (p1 * 100).toInt()
        applyView.findViewById<FluidSlider>(R.id.dba_percent).bubbleText = "$percent%"
        val base = if (activity.operator == 0) 1 - percent / 100.0 else 1 + percent / 100.0
        val application = App()

        activity.newVisualization.cotation.oneCOINInBNB = application.cotation.oneCOINInBNB * base
        activity.newVisualization.cotation.oneBNBInUSD = application.cotation.oneBNBInUSD
        activity.newVisualization.cotation.oneUSDInBRL = application.cotation.oneUSDInBRL

        applyView.findViewById<TextView>(R.id.dba_newprice_brl).text = activity.newVisualization.oneCOINInBRL
        applyView.findViewById<TextView>(R.id.dba_newprice_usd).text = activity.newVisualization.oneCOINInUSD
        applyView.findViewById<TextView>(R.id.dba_newprice_bnb).text = activity.newVisualization.oneCOINInBNB
    }
}
