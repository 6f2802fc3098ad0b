/*
 * Holds a decoded fiat exchange-rate response: a list of source-to-target rates plus a status
 * block with an error code and timing fields.
 */
package br.com.dortetia.meureau.models.cryptocom

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.jvm.Transient

/**
 * Every property has a default, so JSON missing a key decodes to an empty list or a zeroed Status
 * instead of failing.
 */
@Serializable
data class CCFiatRates(
    @SerialName("data") var dataList: List<Data> = emptyList(),
    var status: Status = Status()
) {
    /**
     * A missing exchange_rate key leaves the rate at 0.0.
     */
    @Serializable
    data class Data(
        @SerialName("exchange_rate") var exchangeRate: Double = 0.0,
        var source: String = "",
        var target: String = ""
    )

    @Serializable
    data class Status(
        var elapsed: Int = 0,
        @SerialName("error_code") var errorCode: Int = 0,
        @Transient @SerialName("error_message") var errorMessage: String = String(),
        @SerialName("last_updated") var lastUpdated: String = "",
        var timestamp: String = ""
    )
}
