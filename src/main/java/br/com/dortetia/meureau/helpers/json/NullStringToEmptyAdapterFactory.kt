/*
 * Gson factory that offers a String adapter which reads JSON null as "" and writes values
 * unchanged. For every other type it returns null, so Gson falls back to its other adapters.
 */
package br.com.dortetia.meureau.helpers.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

// Reads JSON null strings as ""
class NullStringToEmptyAdapterFactory<T> : TypeAdapterFactory {

    /**
     * Matches only when the raw type is exactly String; returning null tells Gson to keep looking.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <A> create(gson: Gson, type: TypeToken<A>): TypeAdapter<A>? =
        if (type.rawType == String::class.java) StringAdapter as TypeAdapter<A> else null

    private object StringAdapter : TypeAdapter<String>() {
        /**
         * Any other token goes to nextString, which also returns numbers as text (12 reads as
         * "12") and throws on objects, arrays and booleans.
         */
        override fun read(reader: JsonReader): String =
            if (reader.peek() == JsonToken.NULL) "".also { reader.nextNull() } else reader.nextString()

        /**
         * A null value is written as JSON null, so writing null and reading it back gives "".
         */
        override fun write(writer: JsonWriter, value: String?) {
            writer.value(value)
        }
    }
}
