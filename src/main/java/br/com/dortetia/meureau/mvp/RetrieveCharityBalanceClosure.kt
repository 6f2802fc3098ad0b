/*
 * Fills charityCurrent with the charity wallet's current balance, in coin and converted into BRL,
 * USD and BNB at the current BSC quotes.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import kotlinx.coroutines.CoroutineScope

// saldo atual da carteira de caridade no contrato atual
internal class RetrieveCharityBalanceClosure(
    private val closure: PresenterRetrieveCharityInfoClosure
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        closure.presenter.run {
            model.retrieveWallet(App().settings.currentContract.address, App().settings.charityAddress)

            // Reads wallet right after the model call, so it relies on retrieveWallet having
            // stored the charity wallet there.
            charityCurrent.amountCOIN = wallet.amountCOIN
            charityCurrent.amountBRL = wallet.amountCOIN * App().cotation.oneCOINInBRLAtBSC
            charityCurrent.amountUSD = wallet.amountCOIN * App().cotation.oneCOINInUSDAtBSC
            charityCurrent.amountBNB = wallet.amountCOIN * App().cotation.oneCOINInBNBAtBSC
        }
    }
}
