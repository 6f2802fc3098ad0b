package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.tlc
import br.com.dortetia.meureau.extensions.tryDouble
import br.com.dortetia.meureau.models.Transfer
import kotlinx.coroutines.CoroutineScope
import org.jsoup.Jsoup

/**
 * Rebuilds App().wallet totals from the presenter's transfer events and fetches each transaction
 * page. The listener gets the event count before the loop.
 */
class UpdateWalletClosure(
    private val presenter: Presenter,
    private val listener: (Int) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var amountCOIN: Double

        // Clear the previous data
        App().wallet.transaction.clear()

        // Set the timestamp of the first transaction
        App().wallet.transaction.first = try {
            // Seconds to milliseconds; 0 when there are no events or the stamp is not numeric.
            presenter.tokenTransferEvent.result[0].timeStamp.toLong() * 1000
        } catch (ex: Exception) {
            0
        }

        // Iterates for all transfer events
        listener(presenter.tokenTransferEvent.result.size)
        for (item in presenter.tokenTransferEvent.result) {
            // Raw token value to coin units, e.g. 2500000000 / oneBillion.
            amountCOIN = item.value.toDouble() / presenter.oneBillion

            // Fetch this transaction
            presenter.model.retrieveTransaction(item.hash)
            // An empty page adds this event to neither purchases nor sales.
            if (presenter.transaction != "") {
                // Parse the HTML
                val htmlPage = Jsoup.parse(presenter.transaction)

                // Get some info from this particular transaction
                val coinTotalUSD = htmlPage.select("#ContentPlaceHolder1_spanClosingPrice").text()
                    .replace("[^\\d]".toRegex(), "")
                    .tryDouble() / 100.0

                // Get the lines
                val tokens = htmlPage.select("#wrapperContent > li")

                // Seeded with a default Transfer, so the list is not empty even when no lines are
                // parsed.
                val transferEvents = mutableListOf(Transfer())
                for (token in tokens) {
                    // Commas are removed so "1,234.56" reads as 1234.56 in the amount regex.
                    val tokenText = token.text().replace(",", "").tlc()
                    // from and to are the first and second hex matches, "" when absent. The amount
                    // needs two or more digits between spaces: " 12.5 " gives 12.5. USD "$3.45"
                    // becomes 345 / 100 = 3.45.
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
                    // Keeps only events of the current contract's coin; after the sort, index 0 is
                    // the largest amount.
                    if (App().settings.currentContract.name == "AURO") {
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
                    // A transfer into the current wallet counts as a purchase; any other transfer
                    // that is not to itself counts as a sale.
                    if (item.to == App().settings.currentWallet.tlc()) {
                        App().wallet.transaction.amountPurchasedCOIN += amountCOIN
                        App().wallet.transaction.amountPurchasedUSD += amountUSD
                        App().wallet.transaction.amountPurchasedBNB += amountBNB
                    } else {
                        App().wallet.transaction.amountSoldCOIN += amountCOIN
                        App().wallet.transaction.amountSoldUSD += amountUSD
                        App().wallet.transaction.amountSoldBNB += amountBNB
                    }
                }
            }
        }

        // Transforms the purchase/sold transaction amounts (already in USD) to BRL
        App().wallet.transaction.amountPurchasedBRL =
            App().wallet.transaction.amountPurchasedUSD * App().cotation.oneUSDInBRL
        // BRL totals come from the USD sums times oneUSDInBRL, not from COIN prices.
        App().wallet.transaction.amountSoldBRL =
            App().wallet.transaction.amountSoldUSD * App().cotation.oneUSDInBRL

        // Update the wallet balance
        App().wallet.amountCOIN = presenter.wallet.amountCOIN
        // If the amount has increased from a previous run
        App().wallet.amountCOINIncreased =
            if (presenter.wallet.amountCOIN > App().settings.previousCOINAmount.tryDouble()) presenter.wallet.amountCOIN - App().settings.previousCOINAmount.tryDouble() else 0.0
        // Save the current wallet balance for the next run
        App().settings.previousCOINAmount = presenter.wallet.amountCOIN.toString()
        // The balance uses the plain COIN prices, not the AtBSC prices used for charity.
        App().wallet.amountBRL = presenter.wallet.amountCOIN * App().cotation.oneCOINInBRL
        App().wallet.amountUSD = presenter.wallet.amountCOIN * App().cotation.oneCOINInUSD
        App().wallet.amountBNB = presenter.wallet.amountCOIN * App().cotation.oneCOINInBNB

        // Set the amount that the user earned sice the beginning
        App().wallet.amountCOINEarned =
            App().wallet.amountCOIN - (App().wallet.transaction.amountPurchasedCOIN - App().wallet.transaction.amountSoldCOIN)
        // The average amount that user earned each day
        App().wallet.averageCOINEarned =
            if (App().wallet.transaction.amountDays > 0) App().wallet.amountCOINEarned / App().wallet.transaction.amountDays else 0.0
        // Transforms the above numbers to other currencies
        App().wallet.amountBRLEarned = App().wallet.amountCOINEarned * App().cotation.oneCOINInBRL
        // Earned is balance minus net purchases: balance 120, bought 100, sold 10 gives 30; at 0.5
        // USD per coin that is 15.
        App().wallet.amountUSDEarned = App().wallet.amountCOINEarned * App().cotation.oneCOINInUSD
        App().wallet.amountBNBEarned = App().wallet.amountCOINEarned * App().cotation.oneCOINInBNB
        // Get the averages to other currencies
        App().wallet.averageBRLEarned = App().wallet.averageCOINEarned * App().cotation.oneCOINInBRL
        // Averages are 0.0 when amountDays is zero, because amountCOINEarned is then not divided.
        App().wallet.averageUSDEarned = App().wallet.averageCOINEarned * App().cotation.oneCOINInUSD
        App().wallet.averageBNBEarned = App().wallet.averageCOINEarned * App().cotation.oneCOINInBNB
        // Always reset to 1.0 on each run.
        App().wallet.amountMultiplier = 1.0
    }
}
