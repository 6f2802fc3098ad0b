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
            val request1 = scope.async(Dispatchers.IO, block = PresenterRetrieveTokenInfoDef0Closure1x1(presenter))
            val request2 = scope.async(Dispatchers.IO, block = PresenterRetrieveTokenInfoDef1Closure1x1(presenter))
            val request3 = scope.async(Dispatchers.IO, block = PresenterRetrieveTokenInfoDef2Closure1x1(presenter))

            request1.await()
            request2.await()
            request3.await()

            withContext(Dispatchers.IO, PresenterRetrieveTokenInfoClosure1x1(presenter))
        } catch (ex: Exception) {
            App().crashlytics.recordException(ex)
            presenter.message = "<br>${ex.message}"
        } finally {
            presenter.activity?.onAfterRetrieveTokenInfo(presenter.message)
        }
    }
}
