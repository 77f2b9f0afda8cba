package io.tormera.sdk

import androidx.room.TypeConverter
import com.google.gson.Gson

/** Stores a list of tracker URLs in one column, as a JSON array. */
open class StringArrayConverter {
    @TypeConverter
    fun arrayToString(array: Array<String>?): String? = array?.let { Gson().toJson(it) }

    @TypeConverter
    fun stringToArray(value: String?): Array<String>? = value?.let { Gson().fromJson(it, Array<String>::class.java) }
}

/** new StringBuilder(start), under the name the generated toString methods call. */
object StringBuilderFactory {
    @JvmStatic
    fun create(start: String) = StringBuilder(start)
}
