/*
 * Fetches four prices at once on the IO dispatcher through the presenter's model, then copies the
 * presenter's cotation values into the app-wide cotation. Errors are recorded and turned into a
 * message, and the activity is notified in every case. The awaited results themselves are
 * discarded, and the copy reads presenter.cotation.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class PresenterRetrieveCotationsClosure(
    val presenter: Presenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // All four requests start before any await, so they run in parallel.
            val getUSDPrice = scope.async(Dispatchers.IO) { presenter.model.retrieveUSDPrice() }
            val getBNBPrice = scope.async(Dispatchers.IO) { presenter.model.retrieveBNBPrice() }
            val getCOINPrice = scope.async(Dispatchers.IO) { presenter.model.retrieveCOINPrice() }
            val getCOINPriceAtBSC = scope.async(Dispatchers.IO) { presenter.model.retrieveCOINPriceAtBSC() }

            // Any failed request rethrows at its await, which skips the copy below and leaves the
            // app-wide cotation unchanged.
            getUSDPrice.await()
            getBNBPrice.await()
            getCOINPrice.await()
            getCOINPriceAtBSC.await()

            // Publish the fetched prices to the app-wide cotation
            App().cotation.oneUSDInBRL = presenter.cotation.oneUSDInBRL
            App().cotation.oneBNBInUSD = presenter.cotation.oneBNBInUSD
            App().cotation.oneCOINInBNB = presenter.cotation.oneCOINInBNB
            App().cotation.oneCOINInBNBAtBSC = presenter.cotation.oneCOINInBNBAtBSC
        } catch (e: Exception) {
            App().crashlytics.recordException(e)
            // For example, an exception with message "timeout" yields "<br>timeout".
            presenter.message = "<br>${e.message}"
        } finally {
            // Reached on success and failure alike; skipped only when the presenter has no
            // activity.
            presenter.activity?.onAfterRetrieveCotations(presenter.message)
        }
    }
}
