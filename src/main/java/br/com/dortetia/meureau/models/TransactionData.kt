/*
 * Serializable accumulator of a wallet's transfers: the count, the time of the first transfer, and
 * purchased and sold totals kept separately in the token, USD, BNB and BRL. amountDays is derived
 * on each read and not stored. clear() returns every stored field to its initial value.
 */
package br.com.dortetia.meureau.models

import br.com.dortetia.meureau.extensions.getDays
import kotlinx.serialization.Serializable

// Totals of a wallet's transfers
@Serializable
class TransactionData {
    var count: Int = 0
    /**
     * 0 means no transfer has been seen, which makes amountDays 0. Otherwise amountDays truncates,
     * so 36 hours after first gives 1.
     */
    var first: Long = 0 // time of the first transfer (ms)

    // Whole days since the first transfer
    val amountDays: Long
        get() = if (first == 0L) 0 else (System.currentTimeMillis() - first) / getDays(1)

    var amountPurchasedCOIN: Double = 0.0
    var amountPurchasedUSD: Double = 0.0
    var amountPurchasedBNB: Double = 0.0
    var amountPurchasedBRL: Double = 0.0

    var amountSoldCOIN: Double = 0.0
    var amountSoldUSD: Double = 0.0
    var amountSoldBNB: Double = 0.0
    var amountSoldBRL: Double = 0.0

    /**
     * Each stored field must be reset here; a field added above but not listed here would survive
     * a clear.
     */
    fun clear() {
        count = 0
        first = 0
        amountPurchasedCOIN = 0.0
        amountPurchasedUSD = 0.0
        amountPurchasedBNB = 0.0
        amountPurchasedBRL = 0.0
        amountSoldCOIN = 0.0
        amountSoldUSD = 0.0
        amountSoldBNB = 0.0
        amountSoldBRL = 0.0
    }
}
