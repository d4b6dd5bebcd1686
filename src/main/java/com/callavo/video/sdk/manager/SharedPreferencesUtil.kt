/*
 * Stores String, Int, Boolean, Float and Long settings under string keys. getParam and setParam
 * choose the matching SharedPreferences call from the runtime type, and any other type throws
 * IllegalArgumentException.
 */
package com.callavo.video.sdk.manager

import android.content.Context

/**
 * One preferences file; the type of each entry is the type of the default or the value.
 */
object SharedPreferencesUtil {
    private const val FILE_NAME = "aurovideo"

    fun getParam(context: Context?, key: String, default: Any): Any {
        // A null context fails here at the !! before anything is read.
        val sp = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // A key stored with another type than the default's makes the typed getter throw
        // ClassCastException, for example reading an Int entry with a String default.
        return when (default) {
            is String -> sp.getString(key, default)!!
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            is Long -> sp.getLong(key, default)
            else -> throw IllegalArgumentException("Unsupported type: ${default.javaClass}")
        }
    }

    fun setParam(context: Context?, key: String, value: Any) {
        val editor = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
        }
        // apply() writes to disk in the background, but a later getParam already sees the new
        // value.
        editor.apply()
    }
}
