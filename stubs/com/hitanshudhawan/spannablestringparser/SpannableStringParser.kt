// Stand-in for SpannableStringParser: turns {`text` <property:value; .../>} markup into text-size, text-style and text-color spans.
package com.hitanshudhawan.spannablestringparser

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue

private val markup = Regex("""\{`(.*?)`\s*<(.*?)/>\}""")
private val units = mapOf("px" to TypedValue.COMPLEX_UNIT_PX, "dp" to TypedValue.COMPLEX_UNIT_DIP, "sp" to TypedValue.COMPLEX_UNIT_SP)
private val styles = mapOf("bold" to Typeface.BOLD, "italic" to Typeface.ITALIC)

fun spannify(text: String): Spanned {
    val builder = SpannableStringBuilder()
    var last = 0
    for (match in markup.findAll(text)) {
        builder.append(text, last, match.range.first)
        val start = builder.length
        builder.append(match.groupValues[1])
        for (property in match.groupValues[2].split(';')) {
            val (name, value) = property.split(':', limit = 2).map { it.trim() }.takeIf { it.size == 2 } ?: continue
            // Any other property, an unknown unit or style, or a pair without a colon is skipped
            // silently. The library also supports properties such as background colour and text
            // decoration, which this stub drops.
            val span = when (name) {
                "text-size" -> AbsoluteSizeSpan(TypedValue.applyDimension(units[value.takeLast(2)] ?: continue,
                    value.dropLast(2).toFloat(), Resources.getSystem().displayMetrics).toInt())
                "text-style" -> StyleSpan(styles[value] ?: continue)
                "text-color" -> ForegroundColorSpan(Color.parseColor(value))
                else -> continue
            }
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        last = match.range.last + 1
    }
    return builder.append(text, last, text.length)
}

@JvmName("spannifyReceiver")
fun String.spannify(): Spanned = spannify(this)
