/*
 * Copies the presenter's token figures into the app-wide token and sets current supply to total
 * minus dead. When the current contract is named AURO, both supplies are first divided by
 * oneBillion.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope

class PublishTokenInfoClosure(private val presenter: Presenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        var coinTotalSupply = presenter.token.totalSupply
        var coinDeadSupply = presenter.token.deadSupply

        if (App().settings.currentContract.name == "AURO") {
            coinTotalSupply /= presenter.oneBillion
            coinDeadSupply /= presenter.oneBillion
        }

        App().token.totalSupply = coinTotalSupply
        App().token.deadSupply = coinDeadSupply

        // For example, total 1000 and dead 400 give 600.
        App().token.currentSupply = coinTotalSupply - coinDeadSupply

        App().token.holders = presenter.token.holders

    }
}
