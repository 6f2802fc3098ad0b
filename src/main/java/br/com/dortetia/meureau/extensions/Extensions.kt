/*
 * Gathers app-wide helpers as independent top-level functions: typed SharedPreferences read and
 * write, one shared lenient Json instance, string resources and theme colors resolved through
 * App(), notification channels, weekday stepping of dates, view visibility, clickable spans, small
 * string conversions and a blocking HTTP GET. The prefs set and get pair up by value type, so a
 * key must be read with a default of the same type it was written with. Android's typed getters
 * throw ClassCastException on a mismatch. openUrl blocks the calling thread, so it belongs off the
 * main thread.
 */
package br.com.dortetia.meureau.extensions

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.models.Alert
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Prefs
@Suppress("UNCHECKED_CAST")
operator fun SharedPreferences.set(key: String, value: Any?) = edit().run {
    // Int, Long, Float and Boolean keep their type. Anything else is stored as its toString(), so
    // a Double such as 1.5 is saved as the String "1.5" and must be read back with a String
    // default. Null also takes the else branch, and putString with null acts like removing the
    // key.
    when (value) {
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Boolean -> putBoolean(key, value)
        is Set<*> -> putStringSet(key, value as Set<String>)
        else -> putString(key, value?.toString())
    }
    // apply() updates the in-memory values at once and writes to disk in the background, so a get
    // right after the set already sees the new value.
    apply()
}

/**
 * The runtime type of the default picks the getter. Any default that is not an Int, Long, Float,
 * Boolean or String is cast to Set<String>, so only those five types and string sets are accepted.
 */
@Suppress("UNCHECKED_CAST")
inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T): T = when (defaultValue) {
    is Int -> getInt(key, defaultValue)
    is Long -> getLong(key, defaultValue)
    is Float -> getFloat(key, defaultValue)
    is Boolean -> getBoolean(key, defaultValue)
    is String -> getString(key, defaultValue)
    else -> getStringSet(key, defaultValue as Set<String>)
} as T

/**
 * Removes every key in this prefs file, not only the settings keys.
 */
fun SharedPreferences.clear() = edit().clear().apply()

// Json
val json = Json {
    // Input keys with no matching property are skipped instead of failing the decode.
    ignoreUnknownKeys = true
    // Accepts relaxed input such as unquoted string values.
    isLenient = true
    // A null or unknown enum value for a non-null property that has a default takes that default
    // instead of throwing. For example, {"result":null} decoded into JsonRPCResponse gives result
    // = "".
    coerceInputValues = true
}

/**
 * Encodes the list as a single JSON array string; the three options above only affect decoding.
 */
fun List<Alert>.json(): String = json.encodeToString(this)

// Resources
fun str(id: Int, vararg args: Any?): String = if (args.isEmpty()) App().getString(id) else App().getString(id, *args)

/**
 * Passes no args, so str takes the plain getString path without formatting.
 */
fun Int.str(): String = str(this)

/**
 * Legacy mode separates block-level elements with two newlines.
 */
fun asHtml(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * Without a distinct JVM name, this function and asHtml(text) would both compile to the same
 * static method asHtml(String) and clash.
 */
@JvmName("asHtmlReceiver")
fun String.asHtml(): Spanned = asHtml(this)

// the application's own theme holds none of the app's attrs: resolved in the screens' theme
fun attrColor(attr: Int): Int = TypedValue().also {
    // The theme is chosen from the darkMode setting on every call, so colors follow a change at
    // once. With resolveRefs set to true, references are followed to the final value. If the
    // attribute is not found, data stays 0.
    ContextThemeWrapper(App(), if (App().settings.darkMode) R.style.DarkTheme else R.style.LightTheme).theme.resolveAttribute(attr, it, true)
}.data

/**
 * Returns the id to use when building notifications. If a channel with that id already exists,
 * Android does not recreate it and only updates its name and description.
 */
fun Context.createNotificationChannel(
    channelName: String = "Alerts",
    channelDescription: String = "",
    importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    showBadge: Boolean = false
): String {
    // With the default name the id is "<packageName>.Alerts", so each distinct channelName is a
    // separate channel.
    val id = "$packageName.$channelName"
    getSystemService(NotificationManager::class.java).createNotificationChannel(
        NotificationChannel(id, channelName, importance).apply {
            description = channelDescription
            setShowBadge(showBadge)
        }
    )
    return id
}

/**
 * Only PERMISSION_GRANTED counts; a denied permission gives false.
 */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

// Time
fun getDays(n: Int): Long = n * 24L * 60 * 60 * 1000

// Same time of day on the nearest date after (step 1) or before (step -1) with that ISO day of week
private fun Date.shift(day: Int, step: Int): Date = Calendar.getInstance().run {
    // Works in the default time zone and keeps this date's time of day.
    time = this@shift
    // The do-while moves at least one day, so a date already on the wanted weekday goes a full
    // week: a Monday with day 1 and step 1 gives the Monday 7 days later. day must be in 1..7,
    // otherwise the loop never ends.
    do {
        // Calendar numbers Sunday as 1 through Saturday as 7, and (d + 5) % 7 + 1 turns that into
        // ISO Monday 1 through Sunday 7. For example, Monday 2 gives 0 + 1 = 1 and Sunday 1 gives
        // 6 + 1 = 7.
        add(Calendar.DATE, step)
    } while ((get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1 != day)
    // getTime returns a new Date, so the receiver is left unchanged.
    time
}

/**
 * For example, next(5) called on a Friday gives the Friday one week later.
 */
fun Date.next(day: Int): Date = shift(day, 1)

fun Date.last(day: Int): Date = shift(day, -1)

// Views
fun View.hide(gone: Boolean = false) {
    // INVISIBLE keeps the view's space in the layout; GONE gives that space up.
    visibility = if (gone) View.GONE else View.INVISIBLE
}

fun View.hideIf(condition: Boolean, gone: Boolean = false) = if (condition) hide(gone) else show()

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * The defaults differ: showIf hides with GONE unless told otherwise, while hideIf hides with
 * INVISIBLE.
 */
fun View.showIf(condition: Boolean, gone: Boolean = true) = if (condition) show() else hide(gone)

/**
 * The parent supplies the layout params even when the view is not attached. With attachToRoot set
 * to true, the return value is this group rather than the inflated view.
 */
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * texts and spans are matched by index, so spans needs at least as many items as texts. Only the
 * first occurrence of each text gets its span, and a text that is not found is skipped.
 */
fun TextView.linkfy(texts: List<String>, spans: List<ClickableSpan>) {
    val spannable = SpannableString(text)
    texts.forEachIndexed { i, s ->
        val start = spannable.indexOf(s)
        if (start >= 0) spannable.setSpan(spans[i], start, start + s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
    // Without a movement method, ClickableSpans receive no clicks.
    movementMethod = LinkMovementMethod.getInstance()
}

// Strings
// Decimal digits in a smaller text size (spannify markup)
fun String.group(): String {
    // Splits at the last occurrence of the locale's decimal separator. A string with no decimal
    // part, such as "1,234" in a dot-decimal locale, has no separator and is returned unchanged.
    val i = lastIndexOf(DecimalFormatSymbols(Locale.getDefault()).decimalSeparator)
    // The separator goes inside the markup: "12,34" becomes "12{`,34` <text-size:13dp/>}".
    return if (i < 0) this else substring(0, i) + "{`" + substring(i) + "` <text-size:13dp/>}"
}

/**
 * Gives two lowercase hex digits per byte, 32 characters in all, hashing the UTF-8 bytes.
 */
fun String.md5(): String = MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

fun String?.nullToEmpty(): String = this ?: ""

/**
 * Lowercases using the device locale, so the result can differ between locales, as with the
 * Turkish dotted and dotless i.
 */
fun String.tlc(): String = lowercase(Locale.getDefault())

/**
 * Text that does not parse, such as "" or "1,5", gives 0.0, which cannot be told apart from a real
 * zero.
 */
fun String.tryDouble(): Double = toDoubleOrNull() ?: 0.0

// Network: body of an HTTP GET, "" on any failure
fun openUrl(url: String): String = try {
    (URL(url).openConnection() as HttpURLConnection).run {
        // Both timeouts are in milliseconds, so a dead host fails after about 15 s per phase.
        connectTimeout = 15_000
        readTimeout = 15_000
        // Reading responseCode sends the request. Any status outside 2xx gives "", and the body is
        // decoded as UTF-8.
        if (responseCode in 200..299) inputStream.bufferedReader().use { it.readText() } else ""
    }
} catch (e: Exception) {
    ""
}

/**
 * The JVM name is changed for the same clash as asHtmlReceiver.
 */
@JvmName("openUrlReceiver")
fun String.openUrl(): String = openUrl(this)
