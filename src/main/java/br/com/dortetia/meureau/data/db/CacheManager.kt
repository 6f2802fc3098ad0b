/*
 * Stores string values in a private SharedPreferences file, each wrapped with an expiry time in a
 * CacheBase and saved as JSON. init must run before any other call, since the prefs and the single
 * editor they share are lateinit. add writes entries, and get reads back only entries that have
 * not expired.
 */
package br.com.dortetia.meureau.data.db

import android.content.Context
import android.content.SharedPreferences
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.models.CacheBase
import khronos.Dates
import khronos.with
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object CacheManager {
    private lateinit var prefs: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun init(context: Context) {
        prefs = context.getSharedPreferences("br.com.dortetia.meureau.cache", Context.MODE_PRIVATE)
        editor = prefs.edit()
    }

    /**
     * By default an entry expires today at 23:59:59. Empty strings and "[]" are dropped without
     * changing any stored value.
     */
    fun add(key: String, value: String, expiresAt: Long = Dates.today.with(hour = 23, minute = 59, second = 59).time) {
        if (value == "" || value == "[]") return
        val data: String
        CacheBase(expiresAt, value).run {
            // If encoding fails, an empty string is stored, and get then reads it as a miss.
            data = try { json.encodeToString(this) } catch (ignore: Exception) {""}
        }
        editor.putString(key, data).commit()
    }

    fun get(key: String, expiresDate: Long = System.currentTimeMillis()): CacheBase? {
        val data = prefs.getString(key, "")!!
        if (data == "") return null
        val cache: CacheBase? = if (data != "") try { json.decodeFromString(data) } catch (ignore: Exception) { null } else null
        // An entry is returned only while expiresAt is not before expiresDate, so it still counts
        // when they are equal; expired entries stay stored.
        if (cache != null && cache.expiresAt >= expiresDate) return cache
        return null
    }

    /**
     * Checks presence only, so it is true even for expired or undecodable entries.
     */
    fun has(key: String) = prefs.contains(key)
    fun del(key: String) {
        editor.remove(key).commit()
    }

    fun delStartsWith(start: String) {
        if (start.isEmpty()) return
        val keys = prefs.all.keys
        for (key in keys) {
            if (key.startsWith(start)) del(key)
        }
    }
    fun delAll() {
        // apply writes asynchronously, unlike the commit calls in add and del.
        editor.clear().apply()
    }
    operator fun invoke() = this
}
