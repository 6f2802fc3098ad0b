/*
 * Mutable holder of four Double amounts, coin, brl, usd and bnb, each defaulting to 0.0.
 */
package br.com.dortetia.meureau.models

data class Coins(
    var coin: Double = 0.0,
    var brl: Double = 0.0,
    var usd: Double = 0.0,
    var bnb: Double = 0.0,
)
