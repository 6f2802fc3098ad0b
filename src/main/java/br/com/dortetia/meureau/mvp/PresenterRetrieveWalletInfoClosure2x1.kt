package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.tlc
import br.com.dortetia.meureau.extensions.tryDouble
import br.com.dortetia.meureau.models.Transfer
import kotlinx.coroutines.CoroutineScope
import org.jsoup.Jsoup

class PresenterRetrieveWalletInfoClosure2x1(
    private val presenter: Presenter,
    private val listener: (Int) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var amountCOIN: Double

        // Clear the previous data
        App.INSTANCE().wallet.transaction.clear()

        // Set the timestamp of the first transaction
        App.INSTANCE().wallet.transaction.first = try {
            presenter.tokenTransferEvent.result[0].timeStamp.toLong() * 1000
        } catch (ex: Exception) {
            0
        }

        // Iterates for all transfer events
        listener(presenter.tokenTransferEvent.result.size)
        for (item in presenter.tokenTransferEvent.result) {
            amountCOIN = item.value.toDouble() / presenter.oneBillion

            // Fetch this transaction
            presenter.model.retrieveTransaction(item.hash)
            if (presenter.transaction != "") {
                // Parse the HTML
                val htmlPage = Jsoup.parse(presenter.transaction)

                // Get some info from this particular transaction
                val coinTotalUSD = htmlPage.select("#ContentPlaceHolder1_spanClosingPrice").text()
                    .replace("[^\\d]".toRegex(), "")
                    .tryDouble() / 100.0

                // Get the lines
                val tokens = htmlPage.select("#wrapperContent > li")

                val transferEvents = mutableListOf(Transfer())
                for (token in tokens) {
                    val tokenText = token.text().replace(",", "").tlc()
                    transferEvents.add(
                        Transfer(
                            from = "0x[0-9a-f]+".toRegex().find(tokenText)?.value ?: "",
                            to = "0x[0-9a-f]+".toRegex().findAll(tokenText).elementAtOrNull(1)?.value ?: "",
                            amountCOIN = (" \\d+\\.?\\d+ ".toRegex().find(tokenText)?.value ?: "0.0").trim().tryDouble(),
                            amountUSD = "\\$\\d+\\.\\d\\d?".toRegex().find(tokenText)?.value
                                ?.replace("[^\\d]".toRegex(), "")
                                ?.tryDouble()
                                ?.div(100)
                                ?: 0.0, // cents of dollar
                            coin = if (tokenText.contains("auro")) "AURO" else "REAU"
                        )
                    )
                }
                // Sort the events by amount from bigger to smallest
                transferEvents.sortByDescending { it.amountCOIN }

                // Select only the event from the desired coin
                val coinTransferEvent = mutableListOf<Transfer>().apply {
                    if (App.INSTANCE().settings.currentContract.name == "AURO") {
                        transferEvents.forEach { if (it.coin == "AURO") add(it) }
                    } else {
                        transferEvents.forEach { if (it.coin == "REAU") add(it) }
                    }
                }

                // Transforms USD amount to BNB amount
                val amountBNB = if (coinTotalUSD > 0) coinTransferEvent[0].amountUSD / coinTotalUSD else 0.0
                // Get the dollar amount that was transfered
                val amountUSD = coinTransferEvent[0].amountUSD

                // Ignore transfers from the wallet to itself
                if (item.from != item.to) {
                    if (item.to == App.INSTANCE().settings.currentWallet.tlc()) {
                        App.INSTANCE().wallet.transaction.amountPurchasedCOIN += amountCOIN
                        App.INSTANCE().wallet.transaction.amountPurchasedUSD += amountUSD
                        App.INSTANCE().wallet.transaction.amountPurchasedBNB += amountBNB
                    } else {
                        App.INSTANCE().wallet.transaction.amountSoldCOIN += amountCOIN
                        App.INSTANCE().wallet.transaction.amountSoldUSD += amountUSD
                        App.INSTANCE().wallet.transaction.amountSoldBNB += amountBNB
                    }
                }
            }
        }

        // Transforms the purchase/sold transaction amounts (already in USD) to BRL
        App.INSTANCE().wallet.transaction.amountPurchasedBRL =
            App.INSTANCE().wallet.transaction.amountPurchasedUSD * App.INSTANCE().cotation.oneUSDInBRL
        App.INSTANCE().wallet.transaction.amountSoldBRL =
            App.INSTANCE().wallet.transaction.amountSoldUSD * App.INSTANCE().cotation.oneUSDInBRL

        // Update the wallet balance
        App.INSTANCE().wallet.amountCOIN = presenter.wallet.amountCOIN
        // If the amount has increased from a previous run
        App.INSTANCE().wallet.amountCOINIncreased =
            if (presenter.wallet.amountCOIN > App.INSTANCE().settings.previousCOINAmount.tryDouble()) presenter.wallet.amountCOIN - App.INSTANCE().settings.previousCOINAmount.tryDouble() else 0.0
        // Save the current wallet balance for the next run
        App.INSTANCE().settings.previousCOINAmount = presenter.wallet.amountCOIN.toString()
        App.INSTANCE().wallet.amountBRL = presenter.wallet.amountCOIN * App.INSTANCE().cotation.oneCOINInBRL
        App.INSTANCE().wallet.amountUSD = presenter.wallet.amountCOIN * App.INSTANCE().cotation.oneCOINInUSD
        App.INSTANCE().wallet.amountBNB = presenter.wallet.amountCOIN * App.INSTANCE().cotation.oneCOINInBNB

        // Set the amount that the user earned sice the beginning
        App.INSTANCE().wallet.amountCOINEarned =
            App.INSTANCE().wallet.amountCOIN - (App.INSTANCE().wallet.transaction.amountPurchasedCOIN - App.INSTANCE().wallet.transaction.amountSoldCOIN)
        // The average amount that user earned each day
        App.INSTANCE().wallet.averageCOINEarned =
            if (App.INSTANCE().wallet.transaction.amountDays > 0) App.INSTANCE().wallet.amountCOINEarned / App.INSTANCE().wallet.transaction.amountDays else 0.0
        // Transforms the above numbers to other currencies
        App.INSTANCE().wallet.amountBRLEarned = App.INSTANCE().wallet.amountCOINEarned * App.INSTANCE().cotation.oneCOINInBRL
        App.INSTANCE().wallet.amountUSDEarned = App.INSTANCE().wallet.amountCOINEarned * App.INSTANCE().cotation.oneCOINInUSD
        App.INSTANCE().wallet.amountBNBEarned = App.INSTANCE().wallet.amountCOINEarned * App.INSTANCE().cotation.oneCOINInBNB
        // Get the averages to other currencies
        App.INSTANCE().wallet.averageBRLEarned = App.INSTANCE().wallet.averageCOINEarned * App.INSTANCE().cotation.oneCOINInBRL
        App.INSTANCE().wallet.averageUSDEarned = App.INSTANCE().wallet.averageCOINEarned * App.INSTANCE().cotation.oneCOINInUSD
        App.INSTANCE().wallet.averageBNBEarned = App.INSTANCE().wallet.averageCOINEarned * App.INSTANCE().cotation.oneCOINInBNB
        App.INSTANCE().wallet.amountMultiplier = 1.0
    }
}
