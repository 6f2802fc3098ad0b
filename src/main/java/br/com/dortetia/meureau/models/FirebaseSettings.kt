/*
 * Has no properties, so with the shared json, which ignores unknown keys, any JSON object decodes
 * into it.
 */
package br.com.dortetia.meureau.models

import kotlinx.serialization.Serializable

@Serializable
class FirebaseSettings
