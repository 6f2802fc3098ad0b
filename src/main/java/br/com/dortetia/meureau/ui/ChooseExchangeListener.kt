/*
 * Shows a dialog of exchange names and passes the picked ExchangeInfo to the activity's
 * onExchangeChanged.
 */
package br.com.dortetia.meureau.ui

import android.view.View
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.enums.Exchanges
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.ExchangeInfo
import org.jetbrains.anko.selector

class ChooseExchangeListener(
        private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The sorted names give the indices the dialog returns; if reading the exchanges throws, a
        // one-name list is shown instead.
        val list = try {
            App().exchanges.map { it.data.name }.sortedBy { it }
        } catch (e: Exception) {
            listOf("bscscan.com")
        }
        activity.selector(str(R.string.choose_a_website), list) { _, n ->
            val exchangeInfo = try {
                App().exchanges.first {
                    it.data.name == list[n]
                }
            } catch (e: Exception) {
                ExchangeInfo(Exchanges.BSCSCAN, App().cotation.oneCOINInUSDAtBSC)
            }

            activity.onExchangeChanged(exchangeInfo)
        }
    }
}
