package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope

class PresenterRetrieveTokenInfoClosure1x1(private val presenter: Presenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        var coinTotalSupply = presenter.token.totalSupply
        var coinDeadSupply = presenter.token.deadSupply

        if (App.invoke().settings.currentContract.name == "AURO") {
            coinTotalSupply /= presenter.oneBillion
            coinDeadSupply /= presenter.oneBillion
        }

        App.invoke().token.totalSupply = coinTotalSupply
        App.invoke().token.deadSupply = coinDeadSupply

        App.invoke().token.currentSupply = coinTotalSupply - coinDeadSupply

        App.invoke().token.holders = presenter.token.holders

    }
}
