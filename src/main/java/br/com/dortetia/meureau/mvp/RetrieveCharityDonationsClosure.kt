/*
 * Builds the charity totals from the charity address's full transfer history. Transfers sent to
 * the address count as donations and those sent from it as withdrawals, and each group is summed
 * into a Wallet. The donations are then grouped into weekly periods that start on the day after
 * the chosen weekday, and the transfers since the current period began are collected. It returns
 * true when at least one such transfer was added.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.last
import br.com.dortetia.meureau.extensions.next
import br.com.dortetia.meureau.models.Parcial
import br.com.dortetia.meureau.models.bscscan.TokenTransferEvent
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import khronos.Dates
import khronos.with
import kotlinx.coroutines.CoroutineScope

// bloco para buscas de informações de totalizador de caridade
internal class RetrieveCharityDonationsClosure(
    private val closure: PresenterRetrieveCharityInfoClosure
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean = closure.presenter.run {
        // Fetches the whole history (block range 0 to 0, no cache) of the first listed contract,
        // which may differ from the current one. The code below reads it from tokenTransferEvent.
        model.retrieveWalletTransactions(
            contract = App().settings.contractList[0].address,
            wallet = App().settings.charityAddress,
            blockStart = 0,
            blockEnd = 0,
            useCache = false
        )

        // totais geracao de caridade (doacoes)
        val listCharity:List<TokenTransferEvent.Result> = tokenTransferEvent.result.filter { charity ->
            charity.to == App().settings.charityAddress.lowercase(Locale.getDefault())
        }
        // The charity address is lowercased before matching the to field. Values are strings
        // summed as doubles: "1500000000" and "500000000" give 2,000,000,000, or 2.0 coin after
        // dividing by oneBillion.
        var charity = 0.0
        for (transfer in listCharity) {
            charity += transfer.value.toDouble()
        }
        val charityCOIN = charity/ oneBillion
        charityTotal.amountCOIN = charityCOIN
        charityTotal.amountBRL = charityCOIN * App().cotation.oneCOINInBRLAtBSC
        charityTotal.amountUSD = charityCOIN * App().cotation.oneCOINInUSDAtBSC
        charityTotal.amountBNB = charityCOIN * App().cotation.oneCOINInBNBAtBSC
        charityTotal.transaction.count = listCharity.size

        // total saques de caridade
        val listWithdrawal:List<TokenTransferEvent.Result> = tokenTransferEvent.result.filter { withdrawal ->
            withdrawal.from == App().settings.charityAddress.lowercase(Locale.getDefault())
        }
        var withdrawal = 0.0
        for (transfer in listWithdrawal) {
            withdrawal += transfer.value.toDouble()
        }
        val withdrawalCOIN = withdrawal/ oneBillion
        charityWithdrawal.amountCOIN = withdrawalCOIN
        charityWithdrawal.amountBRL = withdrawalCOIN * App().cotation.oneCOINInBRLAtBSC
        charityWithdrawal.amountUSD = withdrawalCOIN * App().cotation.oneCOINInUSDAtBSC
        charityWithdrawal.amountBNB = withdrawalCOIN * App().cotation.oneCOINInBNBAtBSC
        charityWithdrawal.transaction.count = listWithdrawal.size

        // Totals first, then withdrawals; the same Wallet objects are added, so later edits to
        // them show here.
        listWallet.clear()
        listWallet.add(charityTotal)
        listWallet.add(charityWithdrawal)

        // totais parciais por periodo semanal de caridade (doacoes)
        val gmt  = TimeZone.getDefault()
        val gmtOffset: Long = gmt.rawOffset.toLong() // offset for GMT in milliseconds

        // dia da semana usado para o calculo dos periodos
        val today = closure.dayOfWeek
        // Turns the weekday number into the next day's number, wrapping 7 to 1: SUNDAY (7) gives 1
        // and FRIDAY (5) gives 6.
        val nextDay = if (today.value == 7) 1 else today.value + 1

        // An empty result list makes indexing throw, and the fixed fallback date is used.
        var dataStart = try {
            Date(tokenTransferEvent.result[0].timeStamp.toLong() * 1000)
        } catch (t: Exception) {
            Date(180444600000L)
        }
        var dataEnd = dataStart.next(nextDay)
        // The period ends at 21:00:00 of dataEnd, shifted by the raw offset and turned into
        // seconds to match the transfer timestamps. For example, 1,000,000,000,000 ms with an
        // offset of -10,800,000 gives 999,989,200.
        var nextRange = dataEnd.with(hour = 21, minute = 0, second = 0).time.plus(gmtOffset).div(1000)

        listParcial.clear()
        // With no donations, list[0] throws after the loop and listParcial stays empty.
        try {
            for (day in listCharity) {
                // A donation past the boundary closes the current period: the buffer is summed
                // into one Parcial, and a new window opens at that donation.
                if (day.timeStamp.toLong()>nextRange) {
                    listParcial.add(Parcial(dateStart = list[0].dateStart, dateEnd = list[0].dateEnd, count = list.size, value = list.sumOf { it.value }))
                    list.clear() // zera lista

                    dataStart = Date(day.timeStamp.toLong() * 1000)
                    dataEnd = dataStart.next(nextDay)
                    nextRange = dataEnd.with(hour = 21, minute = 0, second = 0).time.plus(gmtOffset).div(1000)
                }

                // Each donation goes into the buffer as its own entry, carrying the current
                // window's dates.
                list.add(Parcial(dataStart.time, dataEnd.time, 1, day.value.toDouble() / oneBillion))
            }
            // add ultimo sumario
            listParcial.add(Parcial(dateStart = list[0].dateStart, dateEnd = list[0].dateEnd, count = list.size, value = list.sumOf { it.value }))
        } catch (t: Exception) {
            // sem transferencias para totalizar
        }
        // Clearing here also covers the exception path, so no entries carry into the next call.
        list.clear() // zera lista

        // transferencias de caridade desde o inicio do periodo atual
        val lastDay = Dates.today.last(day = nextDay)
        // The default start is the last occurrence of nextDay at 21:00, in the same seconds scale.
        var startPeriod = lastDay.with(hour = 21, minute = 0, second = 0).time.plus(gmtOffset).div(1000)
        if (LocalDate.now(ZoneId.systemDefault()).dayOfWeek.value == nextDay && Dates.today.with(hour = 21, minute = 0, second = 0) <= Dates.today) {
                // se hoje for o dia da semana escolhido e ja passou das 21h o periodo comeca hoje
                startPeriod = Dates.today.with(hour = 21, minute = 0, second = 0).time.plus(gmtOffset).div(1000)
        }

        // fim do periodo: agora
        val endPeriod = Dates.today.time.plus(gmtOffset).div(1000)

        transfersParcial.clear()
        // The block returns the result of addAll, which is true only when some donation falls at
        // or after startPeriod.
        transfersParcial.addAll(listCharity.filter { transfer -> transfer.timeStamp.toLong()>=startPeriod })
    }
}
