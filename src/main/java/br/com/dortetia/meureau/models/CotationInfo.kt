/*
 * Holds four fetched rates and derives the rest by chaining multiplications through BNB and USD.
 * For example, 0.000001 BNB per token × 300 USD per BNB × 5 BRL per USD gives oneCOINInBRL =
 * 0.0015. The derived values are getters with no backing field, so they are recomputed on every
 * read and left out of the serialized form.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

// Prices fetched by the Model; the others are derived from them
@Serializable
class CotationInfo {
    var oneUSDInBRL: Double = 0.0
    var oneBNBInUSD: Double = 0.0
    var oneCOINInBNB: Double = 0.0
    var oneCOINInBNBAtBSC: Double = 0.0

    val oneCOINInUSD: Double
        get() = oneCOINInBNB * oneBNBInUSD
    val oneCOINInBRL: Double
        get() = oneCOINInUSD * oneUSDInBRL
    val oneCOINInUSDAtBSC: Double
        get() = oneCOINInBNBAtBSC * oneBNBInUSD
    val oneCOINInBRLAtBSC: Double
        get() = oneCOINInUSDAtBSC * oneUSDInBRL
    val oneBNBInBRL: Double
        get() = oneBNBInUSD * oneUSDInBRL
}
