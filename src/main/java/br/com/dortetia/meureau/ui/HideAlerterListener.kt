/*
 * Dismisses the on-screen Alerter banner when the attached view is clicked.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import com.tapadoo.alerter.Alerter

object HideAlerterListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Alerter.hide()
    }
}
