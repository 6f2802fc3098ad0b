/*
 * Holds a record of six number lists, a Long scale and a string, converted through
 * kotlinx.serialization.
 */
package br.com.dortetia.meureau.models.dexguru

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults make every key optional when decoding, and price_scale is the serialized name of
 * priceScale.
 */
@Serializable
data class DGStockHistory(
    var c: List<Double> = listOf(),
    var h: List<Double> = listOf(),
    var l: List<Double> = listOf(),
    var o: List<Double> = listOf(),
    @SerialName("price_scale") var priceScale: Long = 0,
    var s: String = "",
    var t: List<Int> = listOf(),
    var v: List<Double> = listOf(),
)
