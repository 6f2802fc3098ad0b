/*
 * Gson type token for a map from Int keys to lists of Long values.
 */
package br.com.dortetia.meureau.ui

import com.google.gson.reflect.TypeToken

class HistoryTypeToken : TypeToken<Map<Int, List<Long>>>()
