/*
 * Lets the user switch between saved wallets; a new pick clears the screen and reloads that
 * wallet's data.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import android.widget.TextView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.str
import org.jetbrains.anko.selector

class ChooseWalletListener(
        private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.selector(str(R.string.choose_wallet), App().settings.walletList) { _, n ->
            if (App().settings.currentWallet == App().settings.walletList[n]) return@selector
            // Set to zero before updateWallet is called.
            activity.updateNextTime = 0L
            App().settings.currentWallet = App().settings.walletList[n]
            activity.findViewById<TextView>(R.id.main_wallet_address).text = activity.formatWallet(App().settings.currentWallet)
            activity.clearUI()
            activity.updateWallet()
        }
    }

}
