/*
 * Rebuilds the app-wide exchange list from the presenter's exchanges plus a BSCSCAN entry and
 * sorts it by price, highest first. It then puts an AVERAGE entry at the front.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.enums.Exchanges
import br.com.dortetia.meureau.models.ExchangeInfo
import kotlinx.coroutines.CoroutineScope

internal class PublishExchangesClosure(private val presenter: Presenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        App().exchanges.clear()
        App().exchanges.addAll(presenter.exchanges)
        App().exchanges.add(ExchangeInfo(Exchanges.BSCSCAN, App().cotation.oneCOINInUSDAtBSC))

        if (App().exchanges.size > 1) App().exchanges.sortByDescending { e -> e.amountPrice }

        // This is computed before the AVERAGE entry is inserted, so that entry is not counted. For
        // example, prices 3 and 1 give 2.0.
        val average = App().exchanges.map { it.amountPrice }.average()
        App().exchanges.add(0, ExchangeInfo(Exchanges.AVERAGE, average))
    }
}
