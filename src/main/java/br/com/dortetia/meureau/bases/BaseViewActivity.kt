/*
 * Activity base declaring no-op callbacks for wallet, cotation, charity, token, exchange and price
 * updates. Each takes an optional message that defaults to empty. Subclasses override only the
 * callbacks they need, so a presenter holding a BaseViewActivity can call any of them.
 */
package br.com.dortetia.meureau.bases

import android.annotation.SuppressLint

import br.com.dortetia.meureau.ui.AppCompatParentActivity

@SuppressLint("Registered")
open class BaseViewActivity : AppCompatParentActivity() {

  open fun updateWalletTransactions(message: String = "") {
    // override
  }

  open fun onAfterRetrieveCotations(message: String = "") {
    // override
  }

  open fun onAfterRetrieveWalletInfo(message: String = "") {
    // override
  }

  open fun onAfterRetrieveCharityInfo(message: String = "") {
    // override
  }

  open fun onAfterRetrieveTokenInfo(message: String = "") {
    // override
  }

  open fun onAfterRetrieveExchangesPrice(message: String = "") {
    // override
  }

  open fun updateCOINPrice(message: String = "") {
    // override
  }

  open fun updateBNBPrice(message: String = "") {
    // override
  }

  open fun updateUSDPrice(message: String = "") {
    // override
  }

}
