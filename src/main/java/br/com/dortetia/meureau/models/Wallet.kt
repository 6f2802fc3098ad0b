/*
 * Holds one wallet's balances, trade totals, token statistics and exchange rates as serializable
 * mutable fields, and turns them into display strings. Callers fill the COIN-denominated fields
 * and rates, then call updateValues to derive the BRL, USD and BNB amounts from the app's
 * cotation. The get functions only format; they never change state. Most fiat and BNB getters
 * apply amountMultiplier when formatting, so a stored value stays unscaled. Every getter builds a
 * fresh DecimalFormat with the default locale's symbols, so the grouping and decimal marks follow
 * the device.
 */
package br.com.dortetia.meureau.models

import br.com.dortetia.meureau.app.App
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Wallet {

    var address: String = ""

    /**
     * Raw COIN balance. updateValues multiplies it by each rate to produce amountBRL, amountUSD
     * and amountBNB.
     */
    var amountCOIN: Double = 0.0
    var amountCOINIncreased: Double = 0.0
    var amountUSD: Double = 0.0
    var amountBRL: Double = 0.0
    var amountBNB: Double = 0.0

    var transaction = TransactionData()

    /**
     * Purchased and sold totals are formatted without amountMultiplier, unlike the earned and
     * average values.
     */
    var amountCOINPurchased: Double = 0.0
    var amountBRLPurchased: Double = 0.0
    var amountUSDPurchased: Double = 0.0
    var amountBNBPurchased: Double = 0.0

    var amountCOINSold: Double = 0.0
    var amountBRLSold: Double = 0.0
    var amountUSDSold: Double = 0.0
    var amountBNBSold: Double = 0.0

    var amountCOINEarned: Double = 0.0
    /**
     * Each average is converted with the same rates as its matching total in updateValues.
     */
    var averageCOINEarned: Double = 0.0
    var amountBRLEarned: Double = 0.0
    var averageBRLEarned: Double = 0.0
    var amountUSDEarned: Double = 0.0
    var averageUSDEarned: Double = 0.0
    var amountBNBEarned: Double = 0.0
    var averageBNBEarned: Double = 0.0

    var exchanges: List<ExchangeInfo> = arrayListOf()

    var oneCOINInBRL: Double = 0.0
    var oneCOINInUSD: Double = 0.0
    var oneCOINInBNB: Double = 0.0

    /**
     * Display-only scale factor, applied at format time and not in updateValues. For example, with
     * amountMultiplier 2 and amountBRL 10.5, getBrl shows "R$ 21.00" under an English locale.
     */
    var amountMultiplier: Double = 1.0
    var amountMultiplierType: Int = 0

    var amountTotalCOIN: Long = 0
    var amountDeadCOIN: Double = 0.0
    /**
     * Base for the three market cap values computed in updateValues.
     */
    var amountSupplyCOIN: Double = 0.0
    var amountMarketCapBRL: Double = 0.0
    var amountMarketCapUSD: Double = 0.0
    var amountMarketCapBNB: Double = 0.0

    var amountHolders: Long = 0
    var amountTransfers: Long = 0

    var dollarToday: Double = 0.0
    var bnbToday: Double = 0.0

    /**
     * Not serialized, so a decoded wallet starts with an empty builder.
     */
    @Transient
    var error: StringBuilder = StringBuilder()

    @Transient
    val culture: Locale = Locale.getDefault()
    /**
     * The integer part is grouped in threes, with at least four and at most nine fraction digits.
     * So 0.5 becomes "0.5000" and 0.123456789123 becomes "0.123456789".
     */
    val pattern09d = "###,###,###,###,##0.0000#####"
    val pattern03d = "###,###,###,###,##0.000"
    val pattern02d = "###,###,##0.00"
    /**
     * Always exactly twelve fraction digits and no grouping, so very small per-coin prices stay
     * visible.
     */
    val pattern12d = "0.000000000000"
    private val patternGroup = "###,###,##0"

    /**
     * Multiplying by this Int inside a Double expression gives a Double, so the product cannot
     * overflow as an Int would.
     */
    var oneBillion: Int = 1000000000

    fun getReau(): String = DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountCOIN)

    fun getIncreasedCOIN(): String = DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountCOINIncreased)

    fun getBrl(): String = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountBRL)

    fun getUsd(): String = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountUSD)

    fun getBnb(): String = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountBNB)

    fun getPurchasedCOIN(): String {
        return DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountCOINPurchased)
    }
    fun getPurchasedBRL(): String {
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountBRLPurchased)
    }
    fun getPurchasedUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountUSDPurchased)
    }
    fun getPurchasedBNB(): String {
        return "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountBNBPurchased)
    }
    
    fun getSoldCOIN(): String {
        return DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountCOINSold)
    }
    fun getSoldBRL(): String {
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountBRLSold)
    }
    fun getSoldUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountUSDSold)
    }
    fun getSoldBNB(): String {
        return "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountBNBSold)
    }
    
    fun getEarnedCOIN(): String {
        return DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountCOINEarned)
    }
    fun getEarnedBRL(): String {
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountBRLEarned)
    }
    fun getEarnedUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountUSDEarned)
    }
    fun getEarnedBNB(): String {
        return "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountBNBEarned)
    }

    fun getAverageCOIN(): String {
        return DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(averageCOINEarned)
    }
    fun getAverageBRL(): String {
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * averageBRLEarned)
    }
    fun getAverageUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * averageUSDEarned)
    }
    fun getAverageBNB(): String {
        return "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(amountMultiplier * averageBNBEarned)
    }

    fun getOneBRL(): String {
        return "R$ " + DecimalFormat(pattern12d, DecimalFormatSymbols(culture)).format(amountMultiplier * oneCOINInBRL)
    }

    fun getOneUSD(): String {
        return "US$ " + DecimalFormat(pattern12d, DecimalFormatSymbols(culture)).format(amountMultiplier * oneCOINInUSD)
    }

    fun getOneBNB(): String {
        return "BNB " + DecimalFormat(pattern12d, DecimalFormatSymbols(culture)).format(amountMultiplier * oneCOINInBNB)
    }

    fun getMultiplier(): String {
        // Drops trailing zeros up to nine places, so a multiplier of 1.0 shows as "x 1" and 0.25
        // as "x 0.25".
        return "x " + DecimalFormat("0.#########", DecimalFormatSymbols(culture)).format(amountMultiplier)
    }

    fun getDeadCOIN(): String {
        return DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountDeadCOIN)
    }
    fun getSupplyCOIN(): String {
        return DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountSupplyCOIN)
    }
    fun getMarketCapBRL(): String {
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountMarketCapBRL)
    }
    fun getMarketCapUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountMarketCapUSD)
    }
    fun getMarketCapBNB(): String {
        // Uses pattern03d, unlike the BNB amount getters that use pattern09d.
        return "BNB " + DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountMultiplier * amountMarketCapBNB)
    }

    fun getHolders(): String {
        // A Long formats as a whole number with grouping, for example 12345 becomes "12,345".
        return DecimalFormat(patternGroup, DecimalFormatSymbols(culture)).format(amountHolders)
    }

    fun getTransfers(): String {
        return DecimalFormat(patternGroup, DecimalFormatSymbols(culture)).format(amountTransfers)
    }

    fun getOneBillionInBRL(): String {
        // This is the price of one billion coins. For example, oneCOINInBRL 0.000000002 times
        // 1000000000 times multiplier 1 gives 2, shown as "R$ 2.00".
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * oneBillion * oneCOINInBRL)
    }

    fun getOneBillionInUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(amountMultiplier * oneBillion * oneCOINInUSD)
    }

    fun getOneBillionInBNB(): String {
        return "BNB " + DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(amountMultiplier * oneBillion * oneCOINInBNB)
    }

    fun getBnbInUSD(): String {
        return "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(bnbToday)
    }
    fun getBnbInBRL(): String {
        // Converts the BNB dollar price to reais with the dollar rate. For example, 300 times 5
        // gives "R$ 1,500.00". It returns zero until both rates are set.
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(bnbToday * dollarToday)
    }
    fun getDollar(): String {
        return "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(dollarToday)
    }

    // Recalculates the fiat and BNB amounts from the current cotation.
    fun updateValues() {
        // Every rate comes from this cotation object. The wallet's own oneCOINIn fields are not
        // read or updated here, so getOneBRL and the one-billion getters still show whatever
        // values were assigned elsewhere.
        val info = App().cotation

        // Each derived field is overwritten from current inputs, so calling this twice is
        // harmless. It must run again after amountCOIN, amountCOINEarned, averageCOINEarned or
        // amountSupplyCOIN changes, or the fiat getters will show stale values.
        amountBRL    = amountCOIN * info.oneCOINInBRL
        amountUSD    = amountCOIN * info.oneCOINInUSD
        amountBNB    = amountCOIN * info.oneCOINInBNB
        amountBRLEarned    = amountCOINEarned  * info.oneCOINInBRL
        amountUSDEarned    = amountCOINEarned  * info.oneCOINInUSD
        amountBNBEarned    = amountCOINEarned  * info.oneCOINInBNB
        averageBRLEarned    = averageCOINEarned * info.oneCOINInBRL
        averageUSDEarned    = averageCOINEarned * info.oneCOINInUSD
        averageBNBEarned    = averageCOINEarned * info.oneCOINInBNB
        // Market cap uses the supply rather than amountTotalCOIN or the balance. For example, a
        // supply of 1000 at 0.01 BRL per coin gives 10 BRL.
        amountMarketCapBRL  = amountSupplyCOIN  * info.oneCOINInBRL
        amountMarketCapUSD  = amountSupplyCOIN  * info.oneCOINInUSD
        amountMarketCapBNB  = amountSupplyCOIN  * info.oneCOINInBNB
    }

}
