/*
 * Asks the presenter's model for the total supply, passing only the current contract's address;
 * nothing is returned to the caller.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope

class RetrieveCoinTotalSupplyClosure(private val presenter: Presenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.model.retrieveCoinTotalSupply(
            App().settings.currentContract.address
        )
    }
}
