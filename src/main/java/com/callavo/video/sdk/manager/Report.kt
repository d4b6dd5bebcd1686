/*
 * Report builds and caches a map of device and app version details for event reporting.
 * getBaseData calls initVersion first, then fills the shared map once, on its first call. Later
 * calls return that same map. Bundle.putAny stores a value under the put method that matches its
 * runtime type.
 */
package com.callavo.video.sdk.manager

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.callavo.video.sdk.util.RomCheckUtil
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * 统计模块
 */
object Report {
    // app版本号
    private var sVersionCode = 0

    // app版本名
    private var sVersionName = ""

    // 基础信息部分
    private var sBaseData: ConcurrentHashMap<String, Any>? = null

    /**
     * 打点，增加自定义的键值对(HashMap)。
     *
     * @param context 上下文对象。
     * @param name 事件名。
     * @param map 自定义的键值对。
     */
    fun send(context: Context, name: String, map: HashMap<String, Any>) {}

    /**
     * 打点。
     *
     * @param context 上下文对象。
     * @param name 事件名。
     *
     */
    fun send(context: Context, name: String) {

        val thread = Thread {
        }
        thread.start()
    }

    /**
     * Bundle扩展方法，封装原有的putXXX方法。
     *
     * @param key
     * @param value
     */
    fun Bundle.putAny(key: String?, value: Any) {
        // Only the nine listed types are stored. Any other value, such as a List or a nested
        // Bundle, matches no branch and is dropped without error.
        when (value) {
            is Int -> putInt(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Short -> putShort(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            is Double -> putDouble(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
        }
    }

    /**
     * 获取基础信息的键值对
     *
     * @return
     */
    private fun getBaseData(context: Context): ConcurrentHashMap<String, Any> {
        // initVersion runs on every call, but the map below is filled only once. If the version
        // lookup had failed before then, the cached map keeps "0" and "" for good.
        initVersion(context)
        if (sBaseData == null) {
            sBaseData = ConcurrentHashMap()
            sBaseData!!["manufacturer"] = Build.MANUFACTURER // 获取设备制造商
            sBaseData!!["model"] = Build.MODEL // 获取设备型号
            sBaseData!!["build"] = Build.VERSION.SDK_INT.toString() // 获取安卓的版本
            sBaseData!!["os"] = Build.VERSION.RELEASE.toString() // 安卓系统版本
            sBaseData!!["versionname"] = sVersionName
            // The code is stored as text, so version code 12 becomes "12".
            sBaseData!!["versioncode"] = sVersionCode.toString()
            sBaseData!!["rom"] = RomCheckUtil.getName()
        }
        return sBaseData!!
    }

    /**
     * 初始化版本信息：主要是versionCode和versionName。
     *
     * @param context 上下文对象。
     */
    private fun initVersion(context: Context) {
        // The lookup repeats while either field is unset. A failed lookup therefore gets retried
        // on the next call.
        if (sVersionCode == 0 || TextUtils.isEmpty(sVersionName)) {
            var packageInfo: PackageInfo? = null
            val pm = context.packageManager
            try {
                packageInfo = pm.getPackageInfo(context.packageName, 0)
                sVersionCode = packageInfo.versionCode
                sVersionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // On failure both fields keep their defaults of 0 and "".
                e.printStackTrace()
            }
        }
    }
}
