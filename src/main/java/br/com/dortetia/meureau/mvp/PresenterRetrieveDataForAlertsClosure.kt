/*
 * Refreshes the data used for alerts by clearing the presenter's exchanges and starting price,
 * holder, supply and exchange requests together on the IO dispatcher within the given scope. It
 * then waits for all of them and publishes the result. Any exception is recorded and its message
 * stored on the presenter, and the service is told the outcome either way.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class PresenterRetrieveDataForAlertsClosure(internal val presenter: Presenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Clearing first keeps exchanges from an earlier run out of this one.
            presenter.exchanges.clear()
            // Requests run in parallel and are awaited one after the other
            listOf(
                scope.async(Dispatchers.IO, block = RetrieveUSDPriceClosure(this)),
                scope.async(Dispatchers.IO, block = RetrieveBNBPriceClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveCOINPriceClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveCOINPriceAtBSCClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveHoldersForAlertsClosure(presenter)),
                scope.async(Dispatchers.IO) { presenter.model.retrieveCoinTotalSupply(App().settings.currentContract.address) },
                scope.async(Dispatchers.IO) { presenter.model.retrieveCoinDeadSupply(App().settings.currentContract.address, App().settings.currentContract.dead) },
                scope.async(Dispatchers.IO) { presenter.model.retrieveCoinMarketCap() },
                scope.async(Dispatchers.IO) { presenter.model.retrieveLiveCoinWatch() },
                scope.async(Dispatchers.IO, block = RetrieveDexGuruClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveCoinBaseClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveBrasilBitcoinClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveCointigerClosure(presenter)),
                scope.async(Dispatchers.IO, block = RetrieveHotbitClosure(presenter))
            ).forEach { it.await() }
            // Publishing happens only after every await has returned. An exception from any
            // request is rethrown at its await and skips publishing.
            withContext(Dispatchers.IO, PublishDataForAlertsClosure(presenter))
        } catch (e: Exception) {
            App().crashlytics.recordException(e)
            // This replaces any earlier message with the error text, prefixed by an HTML line
            // break.
            presenter.message = "<br>${e.message}"
        } finally {
            // Running this in finally notifies the service on both success and failure, but only
            // when a service is set.
            presenter.service?.onAfterRetrieveDataForAlerts(presenter.message)
        }
    }
}
