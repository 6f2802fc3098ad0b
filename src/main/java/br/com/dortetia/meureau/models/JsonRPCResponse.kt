/*
 * Every field has a default, so missing fields decode to "" or 0.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

@Serializable
data class JsonRPCResponse(
    var jsonrpc: String = "",
    var id: Int = 0,
    var result: String = ""
)
