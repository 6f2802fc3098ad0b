/*
 * Shows an interstitial ad once the current time passes the adsShowAfter setting, then writes that
 * setting's time as the next-ad text.
 */
package br.com.dortetia.meureau.ui

import android.widget.TextView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import pyxis.uzuki.live.richutilskt.utils.asDateString

class MainActivityControlsUIClosure(
        private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        if (System.currentTimeMillis() > App().settings.adsShowAfter) {
            activity.showInterstitial {
                // adsShowAfter is read again here, after the ad has been shown.
                activity.findViewById<TextView>(R.id.main_fullad_info).text = "next ad: " + App().settings.adsShowAfter.asDateString("HH:mm:ss dd/MM/yyyy")
            }
        }
    }
}
