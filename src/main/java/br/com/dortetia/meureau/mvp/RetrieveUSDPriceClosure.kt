/*
 * Suspend block taking a CoroutineScope that asks for the USD price through the model of the
 * presenter held by the enclosing alerts closure.
 */
package br.com.dortetia.meureau.mvp

import kotlinx.coroutines.CoroutineScope

internal class RetrieveUSDPriceClosure(
    val outer: PresenterRetrieveDataForAlertsClosure
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cotações
        outer.presenter.model.retrieveUSDPrice()
    }
}
