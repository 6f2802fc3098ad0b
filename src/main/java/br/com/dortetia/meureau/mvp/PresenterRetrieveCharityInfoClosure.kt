/*
 * Fetches two sets of charity data in parallel on the IO dispatcher, then tells the presenter's
 * activity the outcome, whether or not fetching failed.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import java.time.DayOfWeek
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class PresenterRetrieveCharityInfoClosure(
    val presenter: Presenter,
    val dayOfWeek: DayOfWeek
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Both jobs start before either is awaited, so the fetches overlap; each receives this
            // closure, which exposes presenter and dayOfWeek.
            val part0 = scope.async(Dispatchers.IO, block = RetrieveCharityBalanceClosure(this))
            val part1 = scope.async(Dispatchers.IO, block = RetrieveCharityDonationsClosure(this))
            part0.await()
            part1.await()
        } catch (e: Exception) {
            App().crashlytics.recordException(e)
            presenter.message = "<br>${e.message}"
        } finally {
            // Runs after success or failure and passes whatever message the presenter holds; a
            // null activity skips the callback.
            presenter.activity?.onAfterRetrieveCharityInfo(presenter.message)
        }
    }
}
