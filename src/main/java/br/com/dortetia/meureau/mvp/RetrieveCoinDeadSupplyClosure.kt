/*
 * Asks the presenter's model for the dead supply, passing the current contract's address and its
 * dead value; nothing is returned to the caller.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope

class RetrieveCoinDeadSupplyClosure(private val presenter: Presenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.model.retrieveCoinDeadSupply(
            App().settings.currentContract.address,
            App().settings.currentContract.dead
        )
    }
}
