/*
 * Turns the numbers held in a Wallet, a second Wallet, price quotes and token data into display
 * strings. Each getter builds a new DecimalFormat from one of the pattern fields and the symbols
 * of culture, so every number uses the device's grouping and decimal marks. Most money values are
 * first multiplied by the sum amountMultiplier + amountMultiplierType, so wallet and cotation must
 * be filled before those getters are read. The computed getters have no backing field, so they are
 * worked out again on each read and are not stored when the object is serialized.
 */
package br.com.dortetia.meureau.models

import br.com.dortetia.meureau.app.App
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class Visualization
{
    // Wallet behind most getters below; the getters ending in Aux read walletAux instead and show
    // its amounts without any scaling.
    var wallet: Wallet = Wallet()
    var walletAux: Wallet = Wallet()
    var cotation: CotationInfo = CotationInfo()
    var token: TokenInfo = TokenInfo()
    var exchanges: MutableList<ExchangeInfo> = mutableListOf()
    // At least four and at most nine fraction digits: 0.5 prints as 0.5000, and 0.1234567891
    // rounds to 0.123456789 under DecimalFormat's default half-even rounding.
    val pattern09d = "###,###,###,###,##0.0000#####" // 9 dec
    // Exactly two fraction digits, used for the BRL and USD amounts.
    val pattern02d = "###,###,##0.00" // 2 dec
    val pattern03d = "###,###,###,###,##0.000" // 3 dec
    val pattern06d = "###,###,###,###,##0.000000" // 6 dec
    val pattern12d = "###,###,###,###,##0.000000000000" // 12 dec
    // No fraction digits, so values are rounded to whole numbers with thousands grouping;
    // 1234567.6 gives 1,234,568 in an English locale.
    private val patternGroup = "###,###,##0" // with group
    // Unit counts that multiply the one-coin price in the oneThousandIn, oneMillionIn and
    // oneBillionIn getters; 1000 * 1000 * 1000 still fits in an Int.
    var oneThousand = 1 * 1000 // 1 K
    var oneMillion = 1 * 1000 * 1000 // 1 MM
    var oneBillion = 1 * 1000 * 1000 * 1000 // 1 B

    // Not serialized; on decoding, the initializer runs again and takes the default locale of the
    // decoding device.
    @Transient
    val culture: Locale = Locale.getDefault()

    // Coin balance shown as it is, unlike the BRL, USD and BNB balances that follow.
    val coin: String
        get() = DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(wallet.amountCOIN).toString()

    val increasedCOIN: String
        get() = DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(wallet.amountCOINIncreased).toString()

    // The scale factor is amountMultiplier + amountMultiplierType: with amountMultiplier 2 and
    // amountMultiplierType 0, an amountBRL of 10 shows as R$ 20.00 in an English locale.
    val brl: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.amountBRL
        ).toString()

    val usd: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.amountUSD
        ).toString()

    val bnb: String
        get() = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.amountBNB
        ).toString()

    // Purchased and sold totals come from wallet.transaction and, unlike the balance getters, are
    // not multiplied by the scale factor.
    val purchasedCOIN: String
        get() = DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountPurchasedCOIN
        ).toString()

    val purchasedBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountPurchasedBRL
        ).toString()

    val purchasedUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountPurchasedUSD
        ).toString()

    val purchasedBNB: String
        get() = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountPurchasedBNB
        ).toString()

    val soldCOIN: String
        get() = DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountSoldCOIN
        ).toString()

    val soldBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountSoldBRL
        ).toString()

    val soldUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountSoldUSD
        ).toString()

    val soldBNB: String
        get() = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(
            wallet.transaction.amountSoldBNB
        ).toString()

    // Earned and average values follow the balance rule: the coin figure is shown as it is, while
    // the BRL, USD and BNB figures are scaled.
    val earnedCOIN: String
        get() = DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(wallet.amountCOINEarned).toString()

    val earnedBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.amountBRLEarned
        ).toString()

    val earnedUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.amountUSDEarned
        ).toString()

    val earnedBNB: String
        get() = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.amountBNBEarned
        ).toString()

    val averageCOIN: String
        get() = DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(wallet.averageCOINEarned).toString()

    val averageBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.averageBRLEarned
        ).toString()

    val averageUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.averageUSDEarned
        ).toString()

    val averageBNB: String
        get() = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * wallet.averageBNBEarned
        ).toString()

    // Picks one of three forms. When amountMultiplierType is not zero, the '#%' pattern multiplies
    // by 100 and drops decimals, so 0.25 shows as 25%. Otherwise a value above 1 shows with up to
    // nine decimals plus a 24px markup span with the percentage, so 2.5 becomes 2.5 {`(250%)`
    // <text-size:24px/>}. A value of 1 or less shows only the plain number.
    val multiplier: String
        get() {
            return if (wallet.amountMultiplierType != 0) {
                DecimalFormat("#%", DecimalFormatSymbols(culture)).format(wallet.amountMultiplier).toString()
            } else {
                if (wallet.amountMultiplier > 1) {
                    DecimalFormat("0.#########", DecimalFormatSymbols(culture)).format(wallet.amountMultiplier)
                        .toString() + " {`(" + DecimalFormat(patternGroup, DecimalFormatSymbols(culture)).format(wallet.amountMultiplier * 100) + "%)` <text-size:24px/>}"
                } else {
                    DecimalFormat("0.#########", DecimalFormatSymbols(culture)).format(wallet.amountMultiplier)
                        .toString()
                }
            }
        }

    // Twelve fraction digits keep prices as small as 0.000000000001 visible, where pattern02d
    // would print anything under 0.005 as 0.00.
    val oneCOINInBRL: String
        get() = "R$ " + DecimalFormat(pattern12d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * cotation.oneCOINInBRL
        ).toString()

    val oneCOINInUSD: String
        get() = "US$ " + DecimalFormat(pattern12d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * cotation.oneCOINInUSD
        ).toString()

    val oneCOINInBNB: String
        get() = "BNB " + DecimalFormat(pattern12d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * cotation.oneCOINInBNB
        ).toString()

    // Price of 1000 coins: scale factor times 1000 times the one-coin price, so a price of 0.0002
    // with a factor of 1 gives R$ 0.200000.
    val oneThousandInBRL: String
        get() = "R$ " + DecimalFormat(pattern06d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneThousand * cotation.oneCOINInBRL
        ).toString()

    val oneThousandInUSD: String
        get() = "US$ " + DecimalFormat(pattern06d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneThousand * cotation.oneCOINInUSD
        ).toString()

    val oneThousandInBNB: String
        get() = "BNB " + DecimalFormat(pattern06d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneThousand * cotation.oneCOINInBNB
        ).toString()

    val oneMillionInBRL: String
        get() = "R$ " + DecimalFormat(pattern06d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneMillion * cotation.oneCOINInBRL
        ).toString()

    val oneMillionInUSD: String
        get() = "US$ " + DecimalFormat(pattern06d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneMillion * cotation.oneCOINInUSD
        ).toString()

    val oneMillionInBNB: String
        get() = "BNB " + DecimalFormat(pattern06d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneMillion * cotation.oneCOINInBNB
        ).toString()

    // The billion figures drop to two fraction digits for BRL and USD and to three for BNB, as the
    // market caps also do.
    val oneBillionInBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneBillion * cotation.oneCOINInBRL
        ).toString()

    val oneBillionInUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneBillion * cotation.oneCOINInUSD
        ).toString()

    val oneBillionInBNB: String
        get() = "BNB " + DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * oneBillion * cotation.oneCOINInBNB
        ).toString()

    // Supplies and holders are shown as whole grouped numbers, with no currency prefix and no
    // scaling.
    val deadCOIN: String
        get() = DecimalFormat(patternGroup, DecimalFormatSymbols(culture)).format(token.deadSupply).toString()

    val supplyCOIN: String
        get() = DecimalFormat(patternGroup, DecimalFormatSymbols(culture)).format(token.currentSupply).toString()

    // Market value is scale factor times currentSupply times the one-coin price.
    val marketCapBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * token.currentSupply * cotation.oneCOINInBRL
        ).toString()

    val marketCapUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * token.currentSupply * cotation.oneCOINInUSD
        ).toString()

    val marketCapBNB: String
        get() = "BNB " + DecimalFormat(pattern03d, DecimalFormatSymbols(culture)).format(
            (wallet.amountMultiplier + wallet.amountMultiplierType) * token.currentSupply * cotation.oneCOINInBNB
        ).toString()

    val holders: String
        get() = DecimalFormat(patternGroup, DecimalFormatSymbols(culture)).format(token.holders).toString()

    // Rates between the quote currencies are shown unscaled.
    val priceUSDInBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(cotation.oneUSDInBRL).toString()

    val priceBNBInBRL: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(cotation.oneBNBInBRL).toString()

    val priceBNBInUSD: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(cotation.oneBNBInUSD).toString()

    // Splits the formatted coin amount at the locale's decimal separator. The integer part stays
    // outside the markup, and the fraction plus the contract symbol from
    // App().settings.currentContract go inside a 13dp span. pattern09d always gives at least four
    // fraction digits, so numbers[1] is present. In an English locale, 1234.5 becomes 1,234
    // followed by {`.5000, a space, the symbol and ` <text-size:13dp/>}.
    val coinAux: String
        get() {
            val dec = DecimalFormatSymbols(culture).decimalSeparator
            val str = DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(walletAux.amountCOIN)
            val numbers = str.split(dec)
            return numbers[0] + "{`" + dec + numbers[1] + " " + App().settings.currentContract.symbol + "` <text-size:13dp/>}"
        }

    // Aux amounts are shown without the scale factor used on the main wallet's figures.
    val brlAux: String
        get() = "R$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            walletAux.amountBRL
        ).toString()

    val usdAux: String
        get() = "US$ " + DecimalFormat(pattern02d, DecimalFormatSymbols(culture)).format(
            walletAux.amountUSD
        ).toString()

    val bnbAux: String
        get() = "BNB " + DecimalFormat(pattern09d, DecimalFormatSymbols(culture)).format(
            walletAux.amountBNB
        ).toString()
}
