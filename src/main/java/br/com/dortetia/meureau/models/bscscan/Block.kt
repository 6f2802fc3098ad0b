/*
 * Holds three strings that kotlinx.serialization reads and writes together.
 */
package br.com.dortetia.meureau.models.bscscan

import kotlinx.serialization.Serializable

/**
 * The defaults let decoding succeed when a field is missing.
 */
@Serializable
data class Block(
    var message: String = "",
    var result: String = "",
    var status: String = ""
)
