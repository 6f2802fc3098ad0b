/*
 * Reads data.prices.latest as text. The JSON key "data" maps to dataList, and every level has a
 * default, so a missing branch yields "".
 */
package br.com.dortetia.meureau.models.coinbase

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CBAsset(
    @SerialName("data")
    var dataList: Data = Data()
) {
    @Serializable
    data class Data(
        var prices: Prices = Prices()
    )

    @Serializable
    data class Prices(
        var latest: String = ""
    )
}
