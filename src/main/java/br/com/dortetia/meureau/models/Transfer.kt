/*
 * Holds one transfer: origin, destination, coin name, and amounts in coin and USD, with empty or
 * zero defaults.
 */
package br.com.dortetia.meureau.models

class Transfer(
    val from: String = "", // Origem
    val to: String = "", // Destino
    val amountCOIN: Double = 0.0,
    val amountUSD: Double = 0.0,
    val coin: String = ""
)
