/*
 * Serializable string value paired with a Long expiry; both have defaults.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

@Serializable
data class CacheBase(
    var expiresAt: Long = 0L,
    var value: String = ""
)
