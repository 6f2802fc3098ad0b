/*
 * Reads the "data" array as a list of objects, each with a numeric price. A missing array gives an
 * empty list, so the caller must handle having no first element.
 */
package br.com.dortetia.meureau.models.livecoinwatch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LCWCoin(
    @SerialName("data")
    var dataList: List<Data> = listOf()
) {
    @Serializable
    data class Data(
        var price: Double = 0.0
    )
}
