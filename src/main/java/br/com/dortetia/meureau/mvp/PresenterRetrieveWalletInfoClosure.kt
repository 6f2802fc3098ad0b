/*
 * Fetches the wallet and its transactions for the contract address and wallet stored in settings.
 * Afterwards it runs UpdateWalletClosure, which rebuilds the totals held in App().wallet.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Loads the wallet and its transactions in parallel, then always reports the current message to the activity.
 */
internal class PresenterRetrieveWalletInfoClosure(val presenter: Presenter, val listener: (Int) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val wallet = scope.async(Dispatchers.IO) { presenter.model.retrieveWallet(App().settings.currentContract.address, App().settings.currentWallet) }
            val transactions = scope.async(Dispatchers.IO) { presenter.model.retrieveWalletTransactions(App().settings.currentContract.address, App().settings.currentWallet) }
            wallet.await()
            transactions.await()
            // This starts only after both awaits return. The update reads
            // presenter.tokenTransferEvent and presenter.wallet, and it first passes the transfer
            // count to listener.
            withContext(Dispatchers.IO, UpdateWalletClosure(presenter, listener))
        } catch (ex: Exception) {
            App().crashlytics.recordException(ex)
            // Replaces any earlier message instead of appending to it.
            presenter.message = "<br>" + ex.message
        } finally {
            presenter.activity?.onAfterRetrieveWalletInfo(presenter.message)
        }
    }
}
