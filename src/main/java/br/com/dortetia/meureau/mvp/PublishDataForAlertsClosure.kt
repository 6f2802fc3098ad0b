/*
 * Copies the presenter's latest cotation, token and exchange data into the objects returned by
 * App(). Token supplies are divided by a scale for AURO. The exchange list is rebuilt with a
 * BSCSCAN entry, sorted by price from highest to lowest, and then prefixed with an AVERAGE entry.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.enums.Exchanges
import br.com.dortetia.meureau.models.ExchangeInfo
import kotlinx.coroutines.CoroutineScope

internal class PublishDataForAlertsClosure(
    private val presenter: Presenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        App().cotation.also { cotation ->
            cotation.oneUSDInBRL = presenter.cotation.oneUSDInBRL
            cotation.oneBNBInUSD = presenter.cotation.oneBNBInUSD
            cotation.oneCOINInBNB = presenter.cotation.oneCOINInBNB
            cotation.oneCOINInBNBAtBSC = presenter.cotation.oneCOINInBNBAtBSC
        }

        App().token.also { token ->
            // AURO's supplies are scaled as in PublishTokenInfoClosure
            val scale = if (App().settings.currentContract.name == "AURO") presenter.oneBillion else 1
            token.totalSupply = presenter.token.totalSupply / scale
            token.deadSupply = presenter.token.deadSupply / scale
            // This is computed from the already scaled values, not the presenter's, so for AURO it
            // stays in the same unit; for example, a total of 1000 and a dead supply of 400 give
            // 600.
            token.currentSupply = token.totalSupply - token.deadSupply
            token.holders = presenter.token.holders
        }

        App().exchanges.also { exchanges ->
            exchanges.clear()
            exchanges.addAll(presenter.exchanges)
            exchanges.add(ExchangeInfo(Exchanges.BSCSCAN, App().cotation.oneCOINInUSDAtBSC))
            exchanges.sortByDescending { it.amountPrice }
            // the average entry is inserted after sorting so it always stays first
            val average = exchanges.map { it.amountPrice }.average()
            exchanges.add(
                0,
                ExchangeInfo(
                    exchange = Exchanges.AVERAGE,
                    amountPrice = average
                )
            )
        }
    }
}
