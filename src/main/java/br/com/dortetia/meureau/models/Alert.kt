/*
 * Mutable serializable alert holding flags, an exchange name, an integer operator and rate values;
 * every property has a default, so any can be omitted.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

@Serializable
class Alert (
    var active: Boolean = false,
    var matched: Boolean = false,
    var withSound: Boolean = true,
    var exchange: String = "",
    var currentOneCOINInBNB: Double = 0.0,
    var operator: Int = 0,
    var oneUSDInBRL: Double = 0.0,
    var oneBNBInUSD: Double = 0.0,
    var oneCOINInBNB: Double = 0.0
)
