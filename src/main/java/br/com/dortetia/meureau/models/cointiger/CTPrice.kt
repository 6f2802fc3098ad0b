/*
 * Reads result.price as a string, "" when result or price is missing.
 */
package br.com.dortetia.meureau.models.cointiger

import kotlinx.serialization.Serializable

@Serializable
data class CTPrice(
    var result: Result = Result()
) {
    @Serializable
    data class Result(
        var price: String = ""
    )
}
