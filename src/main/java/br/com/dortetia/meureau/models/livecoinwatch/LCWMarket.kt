/*
 * Holds a decoded market response for kotlinx.serialization: the top-level object carries paging
 * and query fields and a list of nested Data rows.
 */
package br.com.dortetia.meureau.models.livecoinwatch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a field missing from the input decodes to an empty string,
 * zero, false or empty list rather than failing, and the JSON key data fills dataList.
 */
@Serializable
data class LCWMarket(
    var coin: String = "",
    var count: Int = 0,
    var currency: String = "",
    @SerialName("data")
    var dataList: List<Data> = listOf(),
    var limit: Int = 0,
    var offset: Int = 0,
    var order: String = "",
    var search: String = "",
    var sort: String = "",
    var success: Boolean = false,
    var total: Int = 0,
    var volume: Int = 0
) {
    /**
     * One entry of dataList, with the same default rule for missing fields.
     */
    @Serializable
    data class Data(
        var askTotal: Double = 0.0,
        var asks: List<Int> = listOf(),
        var base: String = "",
        var bidTotal: Double = 0.0,
        var bids: List<Int> = listOf(),
        var category: String = "",
        var date: Long = 0,
        var depth: Double = 0.0,
        var exchange: String = "",
        var excluded: Boolean = false,
        var fee: String = "",
        var link: String = "",
        var outlier: Boolean = false,
        var price: Double = 0.0,
        var quote: String = "",
        var rate: Double = 0.0,
        var usdb: Double = 0.0,
        var usdq: Double = 0.0,
        var volume: Int = 0
    )
}
