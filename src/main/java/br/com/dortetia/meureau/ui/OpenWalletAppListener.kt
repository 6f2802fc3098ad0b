/*
 * Hides the alert banner and opens the first installed of two wallet apps, checked in a fixed
 * order; if neither is installed, nothing opens.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.tapadoo.alerter.Alerter

object OpenWalletAppListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Alerter.hide()
        if (AppUtils.isAppInstalled("io.metamask"))
            AppUtils.launchApp("io.metamask")
        else if (AppUtils.isAppInstalled("com.wallet.crypto.trustapp"))
            AppUtils.launchApp("com.wallet.crypto.trustapp")
    }
}
