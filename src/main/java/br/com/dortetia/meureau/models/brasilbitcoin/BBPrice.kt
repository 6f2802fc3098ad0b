/*
 * Reads "last" as text, "" when absent.
 */
package br.com.dortetia.meureau.models.brasilbitcoin

import kotlinx.serialization.Serializable

@Serializable
data class BBPrice(
    var last: String = ""
)
