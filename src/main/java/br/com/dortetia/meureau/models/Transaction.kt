/*
 * Display row for one transfer, with preformatted amounts in four units and a color.
 */
package br.com.dortetia.meureau.models

class Transaction(
    val title: String,
    val coin: String,
    val brl: String,
    val usd: String,
    val bnb: String,
    val color: Int
)
