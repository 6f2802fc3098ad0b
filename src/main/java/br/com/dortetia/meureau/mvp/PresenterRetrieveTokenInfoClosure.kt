/*
 * Gathers token data by starting three retrieval closures at once, waiting for all of them, and
 * only then running the publishing closure. Any failure is recorded, its message becomes
 * presenter.message, and the activity is told the outcome in every case.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PresenterRetrieveTokenInfoClosure(val presenter: Presenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The three requests run in parallel on the IO dispatcher
            val request1 = scope.async(Dispatchers.IO, block = RetrieveCoinHoldersClosure(presenter))
            val request2 = scope.async(Dispatchers.IO, block = RetrieveCoinTotalSupplyClosure(presenter))
            val request3 = scope.async(Dispatchers.IO, block = RetrieveCoinDeadSupplyClosure(presenter))

            // Each await rethrows its request's failure, which skips publishing and jumps to the
            // catch block.
            request1.await()
            request2.await()
            request3.await()

            withContext(Dispatchers.IO, PublishTokenInfoClosure(presenter))
        } catch (ex: Exception) {
            App().crashlytics.recordException(ex)
            presenter.message = "<br>${ex.message}"
        } finally {
            // Runs on both success and failure; nothing is reported while presenter.activity is
            // null.
            presenter.activity?.onAfterRetrieveTokenInfo(presenter.message)
        }
    }
}
