/*
 * Saves lists to SharedPreferences as Gson JSON strings and reads them back. A missing key reads
 * as "[]", which gives an empty list. The Context extensions delegate to these functions, and
 * @JvmName keeps their JVM names apart.
 */
package com.callavo.video.sdk.util

import android.content.Context
import com.callavo.video.sdk.manager.SharedPreferencesUtil
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * 扩展SharedPreferencesUtil,添加:
 * 1. getMutList
 * 2. setMutList
 */
fun <T> setMutList(context: Context, key: String, list: MutableList<T>) {
    SharedPreferencesUtil.setParam(context, key, Gson().toJson(list))
}

/**
 * type must describe the whole list, for example through TypeToken, so that elements come back as
 * their real class.
 */
fun <T> getMutList(context: Context, key: String, type: Type): MutableList<T> {
    return Gson().fromJson(
        SharedPreferencesUtil.getParam(context, key, "[]") as String,
        type
    ) as MutableList<T>
}

@JvmName("setMutListOf")
fun <T> Context.setMutList(key: String, list: MutableList<T>) = setMutList(this, key, list)

@JvmName("getMutListOf")
fun <T> Context.getMutList(key: String, type: Type): MutableList<T> = getMutList(this, key, type)
