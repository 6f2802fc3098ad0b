/*
 * Holds one token record decoded with kotlinx.serialization, carrying price, liquidity, volume and
 * transaction figures in USD and ETH terms. Every property has a default, so input missing a key
 * still decodes.
 */
package br.com.dortetia.meureau.models.dexguru

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the JSON key "AMM" is renamed, mapping to aMM; every other property uses its own name as
 * its key.
 */
@Serializable
data class DGToken(
    @SerialName("AMM") var aMM: String = "",
    var blockNumber: Int = 0,
    var decimals: Int = 0,
    var description: String = "",
    var id: String = "",
    var liquidityChange24h: Double = 0.0,
    var liquidityETH: Double = 0.0,
    var liquidityUSD: Double = 0.0,
    var name: String = "",
    var network: String = "",
    var priceChange24h: Double = 0.0,
    var priceETH: Double = 0.0,
    var priceUSD: Double = 0.0,
    var symbol: String = "",
    var timestamp: Int = 0,
    var txns24h: Int = 0,
    var txns24hChange: Double = 0.0,
    var verified: Boolean = false,
    var volume24h: Double = 0.0,
    var volume24hETH: Double = 0.0,
    var volume24hUSD: Double = 0.0,
    var volumeChange24h: Double = 0.0
)
