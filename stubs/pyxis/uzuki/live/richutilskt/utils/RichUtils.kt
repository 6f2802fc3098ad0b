// Stand-in for RichUtilsKt (com.github.WindSekirun:RichUtilsKt): date formatting and a safe JSON string read.
package pyxis.uzuki.live.richutilskt.utils

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.asDateString(format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(Date(this))

fun getJSONString(obj: JSONObject?, name: String, default: String): String = obj?.optString(name, default) ?: default
