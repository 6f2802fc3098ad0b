/*
 * Versioned, kotlinx-serializable list of contract Items; every field has a default, so an empty
 * Contracts() starts at version 0.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

@Serializable
data class Contracts(
    var list: MutableList<Item> = mutableListOf(),
    var version: Int = 0
) {
    @Serializable
    data class Item(
        var active: Boolean = true,
        var address: String = "",
        var dead: String = "",
        var liquidPool: String = "",
        var name: String = "",
        var symbol: String = ""
    )
}
