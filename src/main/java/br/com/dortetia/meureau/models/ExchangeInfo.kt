/*
 * Pairs an exchange with a token's USD price and formats it for display, both per token and for
 * the wallet's whole token amount. Only exchange and amountPrice are stored; every string is
 * computed on access, reading the cotation and wallet from App(), so it follows their current
 * values.
 */
package br.com.dortetia.meureau.models

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.enums.Exchanges
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.serialization.Serializable

// Price of one token (USD) at an exchange
@Serializable
class ExchangeInfo(val exchange: Exchanges, val amountPrice: Double) {
    val data: ExchangeData
        get() = exchange.data

    /**
     * Uses twelve fixed decimals and groups by thousands; in an English locale 0.0000015 gives
     * "US$ 0.000001500000".
     */
    val priceUSD: String
        get() = format("US$ ", "###,###,###,###,##0.000000000000", amountPrice)
    val priceBRL: String
        get() = format("R$ ", "###,###,###,###,##0.000000000000", amountPrice * App().cotation.oneUSDInBRL)

    // The current wallet valued at this price
    val priceUSDProfit: String
        get() = format("US$ ", "###,###,##0.00", App().wallet.amountCOIN * amountPrice)
    /**
     * For example, 1,000,000 tokens at 0.0000015 USD with 5 BRL per USD gives "R$ 7.50" in an
     * English locale.
     */
    val priceBRLProfit: String
        get() = format("R$ ", "###,###,##0.00", App().wallet.amountCOIN * amountPrice * App().cotation.oneUSDInBRL)

    /**
     * Separators follow the default locale, so pt-BR writes 7.5 as "7,50". DecimalFormat rounds
     * half-even by default.
     */
    private fun format(prefix: String, pattern: String, value: Double) =
        prefix + DecimalFormat(pattern, DecimalFormatSymbols(Locale.getDefault())).format(value)
}
