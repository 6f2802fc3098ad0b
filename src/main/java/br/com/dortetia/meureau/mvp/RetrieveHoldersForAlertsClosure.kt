/*
 * Passes the current contract's address and dead wallet from App().settings to the model's holder
 * retrieval; they are read on every invocation, so a changed contract applies on the next run.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope

internal class RetrieveHoldersForAlertsClosure(
    private val presenter: Presenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val contractAddress = App().settings.currentContract.address
        val contractDeadWallet = App().settings.currentContract.dead
        presenter.model.retrieveCoinHolders(contractAddress, contractDeadWallet)
    }
}
