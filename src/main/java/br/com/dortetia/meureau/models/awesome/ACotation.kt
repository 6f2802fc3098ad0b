/*
 * Maps a JSON object with "EURBRL" and "USDBRL" keys into two quote records, decoded with
 * kotlinx.serialization.
 */
package br.com.dortetia.meureau.models.awesome

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ACotation(
    @SerialName("EURBRL") var eurbrl: Pair = Pair(),
    @SerialName("USDBRL") var usdbrl: Pair = Pair()
) {
    /**
     * Every field is a String with a default, so any key missing from the JSON decodes as an empty
     * string.
     */
    @Serializable
    data class Pair(
        var ask: String = "",
        var bid: String = "",
        var code: String = "",
        var codein: String = "",
        @SerialName("create_date") var createDate: String = "",
        var high: String = "",
        var low: String = "",
        var name: String = "",
        var pctChange: String = "",
        var timestamp: String = "",
        var varBid: String = ""
    )
}
