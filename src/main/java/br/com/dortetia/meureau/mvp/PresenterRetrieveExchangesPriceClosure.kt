/*
 * Starts price fetches from seven sources in parallel on the IO dispatcher, waits for all of them,
 * then publishes the presenter's exchanges. The shared exchanges list on the presenter is emptied
 * first. Any exception is logged and its text saved as the presenter's message. The activity
 * callback always runs at the end, on success or failure.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PresenterRetrieveExchangesPriceClosure(val presenter: Presenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Emptied before any fetch starts, so entries from an earlier run are not kept
            // alongside this run's results.
            presenter.exchanges.clear()

            // All seven jobs are started before any await, so they run at the same time rather
            // than one after another.
            val ex0 = scope.async(Dispatchers.IO, block = RetrieveCoinMarketCapClosure(presenter))
            val ex1 = scope.async(Dispatchers.IO, block = RetrieveLiveCoinWatchClosure(presenter))
            val ex2 = scope.async(Dispatchers.IO, block = RetrieveDexGuruClosure(presenter))
            val ex3 = scope.async(Dispatchers.IO, block = RetrieveCoinBaseClosure(presenter))
            val ex4 = scope.async(Dispatchers.IO, block = RetrieveBrasilBitcoinClosure(presenter))
            val ex5 = scope.async(Dispatchers.IO, block = RetrieveCointigerClosure(presenter))
            val ex6 = scope.async(Dispatchers.IO, block = RetrieveHotbitClosure(presenter))

            // Awaited in order: if a fetch failed, its await throws into the catch below, and the
            // later awaits and the publish step are skipped.
            ex0.await()
            ex1.await()
            ex2.await()
            ex3.await()
            ex4.await()
            ex5.await()
            ex6.await()

            withContext(Dispatchers.IO, PublishExchangesClosure(presenter))

        } catch (e: Exception) {
            App().crashlytics.recordException(e)
            // Replaces any earlier message with the error text, prefixed by a line-break tag.
            presenter.message = "<br>" + e.message
        }
        finally {
            // Skipped silently when the activity is null.
            presenter.activity?.onAfterRetrieveExchangesPrice(presenter.message)
        }
    }

}
