/*
 * Models a kotlinx.serialization response holding a list of exchange rates and a status block,
 * mapping snake_case JSON keys through SerialName; every property has a default, so absent keys
 * decode without failing.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FiatRates(
    @SerialName("data")
    var dataList: List<Data> = listOf(),
    var status: Status = Status()
) {
    /**
     * One rate entry pairing a source with a target.
     */
    @Serializable
    data class Data(
        @SerialName("exchange_rate")
        var exchangeRate: Double = 0.0,
        var source: String = "",
        var target: String = ""
    )

    /**
     * Response metadata; errorCode becomes 0 when the key is absent.
     */
    @Serializable
    data class Status(
        var elapsed: Int = 0,
        @SerialName("error_code")
        var errorCode: Int = 0,
        @SerialName("error_message")
        var errorMessage: String = "",
        @SerialName("last_updated")
        var lastUpdated: String = "",
        var timestamp: String = ""
    )
}
