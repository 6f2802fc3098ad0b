package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class PresenterRetrieveDataForAlertsClosure(internal val presenter: Presenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            presenter.exchanges.clear()
            // Requests run in parallel and are awaited one after the other
            listOf(
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x1(this)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x2(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x3(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x4(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x5(presenter)),
                scope.async(Dispatchers.IO) { presenter.model.retrieveCoinTotalSupply(App().settings.currentContract.address) },
                scope.async(Dispatchers.IO) { presenter.model.retrieveCoinDeadSupply(App().settings.currentContract.address, App().settings.currentContract.dead) },
                scope.async(Dispatchers.IO) { presenter.model.retrieveCoinMarketCap() },
                scope.async(Dispatchers.IO) { presenter.model.retrieveLiveCoinWatch() },
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x10(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x11(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x12(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x13(presenter)),
                scope.async(Dispatchers.IO, block = PresenterRetrieveDataForAlertsClosure1x14(presenter))
            ).forEach { it.await() }
            withContext(Dispatchers.IO, PresenterRetrieveDataForAlertsClosure1x16(presenter))
        } catch (e: Exception) {
            App().crashlytics.recordException(e)
            presenter.message = "<br>${e.message}"
        } finally {
            presenter.service?.onAfterRetrieveDataForAlerts(presenter.message)
        }
    }
}
