package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class PresenterRetrieveExchangesPriceClosure(val presenter: Presenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            presenter.exchanges.clear()

            val ex0 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef0Closure1x1(presenter))
            val ex1 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef1Closure1x1(presenter))
            val ex2 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef2Closure1x1(presenter))
            val ex3 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef3Closure1x1(presenter))
            val ex4 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef4Closure1x1(presenter))
            val ex5 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef5Closure1x1(presenter))
            val ex6 = scope.async(Dispatchers.IO, block = PresenterRetrieveExchangesPriceDef6Closure1x1(presenter))

            ex0.await()
            ex1.await()
            ex2.await()
            ex3.await()
            ex4.await()
            ex5.await()
            ex6.await()

            withContext(Dispatchers.IO, PresenterRetrieveExchangesPriceClosure1x1(presenter))

        } catch (e: Exception) {
            App().crashlytics.recordException(e)
            presenter.message = "<br>" + e.message
        }
        finally {
            presenter.activity?.onAfterRetrieveExchangesPrice(presenter.message)
        }
    }

}
