/*
 * Holds the shared state for the app's data screens and starts each data fetch as a coroutine
 * through BasePresenter's launch. Every retrieve method hands a closure object a reference to this
 * presenter, and the closure writes its results back into these public fields. The closures call
 * methods on model and then read fields such as wallet and tokenTransferEvent, so they rely on
 * each model call having filled those fields before the next step runs. The methods return right
 * away with the Job, so callers must join or wait on it before reading the fields.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.bases.BasePresenter
import br.com.dortetia.meureau.models.CotationInfo
import br.com.dortetia.meureau.models.ExchangeInfo
import br.com.dortetia.meureau.models.Parcial
import br.com.dortetia.meureau.models.TokenInfo
import br.com.dortetia.meureau.models.Wallet
import br.com.dortetia.meureau.models.bscscan.TokenTransferEvent
import java.time.DayOfWeek
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class Presenter: BasePresenter() {
    /**
     * Built with this presenter, so the model can reach the presenter's fields.
     */
    internal var model: Model = Model(this)
    var message: String = ""
    var cotation: CotationInfo = CotationInfo()
    var token: TokenInfo = TokenInfo()

    var wallet: Wallet = Wallet()

    // saldo atual da carteira de caridade
    var charityCurrent: Wallet = Wallet()
    // totais de doacoes para a caridade
    var charityTotal: Wallet = Wallet()
    var charityWithdrawal: Wallet = Wallet()

    var tokenTransferEvent: TokenTransferEvent = TokenTransferEvent()

    var transfersParcial: MutableList<TokenTransferEvent.Result> = mutableListOf()
    var transaction: String = ""

    var exchanges: MutableList<ExchangeInfo> = mutableListOf()

    /**
     * Divisor that turns raw transfer values into coin amounts in the charity donation totals.
     */
    var oneBillion = 1_000_000_000

    var blockStart: Long = 0
    var blockEnd: Long = 0

    /**
     * Scratch buffer for the donation closure's weekly grouping; that closure clears it after use.
     */
    var list: MutableList<Parcial> = mutableListOf()
    /**
     * One summed Parcial per weekly period of charity donations, rebuilt on each charity fetch.
     */
    var listParcial: MutableList<Parcial> = mutableListOf()

    // lista auxiliar para totalizadores da caridade
    var listWallet: MutableList<Wallet> = mutableListOf()

    fun retrieveCotations(): Job = launch(block = PresenterRetrieveCotationsClosure(this))

    /**
     * The listener defaults to IgnoreTransferCountListener when the caller gives none.
     */
    fun retrieveWalletInfo(listener: (Int) -> Unit = IgnoreTransferCountListener): Job =
        launch(block = PresenterRetrieveWalletInfoClosure(this, listener))

    fun retrieveTokenInfo(): Job = launch(block = PresenterRetrieveTokenInfoClosure(this))

    fun retrieveExchangesPrice(): Job = launch(block = PresenterRetrieveExchangesPriceClosure(this))

    fun retrieveCharityInfo(dayOfWeek: DayOfWeek): Job =
        launch(block = PresenterRetrieveCharityInfoClosure(this, dayOfWeek))

    fun retrieveDataForAlerts(): Job = launch(block = PresenterRetrieveDataForAlertsClosure(this))

}
