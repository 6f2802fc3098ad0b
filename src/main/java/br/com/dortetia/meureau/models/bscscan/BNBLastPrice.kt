/*
 * Reads result.ethusd as a number; it defaults to 0.0 when result or ethusd is missing.
 */
package br.com.dortetia.meureau.models.bscscan

import kotlinx.serialization.Serializable

@Serializable
data class BNBLastPrice(
    var result: Result = Result()
) {
    @Serializable
    data class Result(
        var ethusd: Double = 0.0
    )
}
