/*
 * Display row for an earnings line, with amounts as preformatted strings; color defaults to -1.
 */
package br.com.dortetia.meureau.models

class Earned(
    val title: String,
    val value: String,
    val brl: String,
    val usd: String,
    val bnb: String,
    val color: Int = -1
)
