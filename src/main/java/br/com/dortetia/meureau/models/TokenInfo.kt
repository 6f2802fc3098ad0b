/*
 * Serializable holder of a token's supply figures and holder count, all starting at zero.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

@Serializable
class TokenInfo(
    var totalSupply: Double = 0.0,
    var deadSupply: Double = 0.0,
    var currentSupply: Double = 0.0,
    var holders: Long = 0
)
