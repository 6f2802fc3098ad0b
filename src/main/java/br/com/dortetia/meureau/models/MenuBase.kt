/*
 * Every field has a default; icon defaults to -1.
 */
package br.com.dortetia.meureau.models

class MenuBase(val id: Int = 0, val title: String = "", val icon: Int = -1)
