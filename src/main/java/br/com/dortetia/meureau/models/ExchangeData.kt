/*
 * Immutable pair of a display name and an icon resource id.
 */
package br.com.dortetia.meureau.models

class ExchangeData(val name: String, val icon: Int)
