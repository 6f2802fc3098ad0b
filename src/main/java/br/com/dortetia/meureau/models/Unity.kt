/*
 * Holds one display row: a title, three strings named brl, usd and bnb, and an icon int.
 */
package br.com.dortetia.meureau.models

class Unity(
    val title: String = "",
    val brl: String = "",
    val usd: String = "",
    val bnb: String = "",
    val icon: Int = 0
)
