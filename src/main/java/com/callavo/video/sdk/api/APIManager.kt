/*
 * Wraps the Retrofit service with one method per endpoint, and each method reports through a
 * success/error callback. Every request first builds a signed parameter map: base info from
 * URLUtils, then the caller's parameters, then "_sign" computed over the merged map. Responses
 * arrive through a shared Callback, and only HTTP 200 with a body code of 0 counts as success.
 */
package com.callavo.video.sdk.api

import android.content.Context
import com.callavo.video.sdk.api.Video.Channel
import com.callavo.video.sdk.util.URLUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class APIManager(private val context: Context) {
    /**
     * Every APIManager gets its own APIUtil, which builds a new OkHttp client and Retrofit
     * instance.
     */
    private val service = APIUtil().server

    interface Result<T> {
        fun success(data: T)
        fun error()
    }

    private fun getParams(params: HashMap<String, String>) = URLUtils.getBaseInfo(this.context).apply {
        this.putAll(params)
        // The sign is added last so that it is computed over every other entry. Caller parameters
        // added with putAll replace base entries that use the same key.
        this["_sign"] = URLUtils.getSign(this)
    }

    /**
     * Uses the second base-info set. Only the weather call uses this method.
     */
    private fun getParams2(params: HashMap<String, String>) = URLUtils.getBaseInfo2(this.context).apply {
        this.putAll(params)
        this["_sign"] = URLUtils.getSign(this)
    }

    fun video(page: Int, rows: Int, keyword: String, channelId: String, result: Result<Video>) {
        val p = hashMapOf("args.page" to "$page", "args.rows" to "$rows", "args.channelId" to channelId)
        // An empty keyword is left out of the query completely instead of being sent empty.
        if (keyword.isNotEmpty()) {
            p["args.keyword"] = keyword
        }
        service.videos(getParams(p))
                .enqueue(response(result))
    }

    fun channels(result: Result<ArrayList<Channel>>) {
        service.channels(getParams(hashMapOf()))
                .enqueue(response(result))
    }

    fun beauties(page: Int, rows: Int, result: Result<Video>) {
        val p = hashMapOf("args.page" to "$page", "args.rows" to "$rows")
        service.beauties(getParams(p))
                .enqueue(response(result))
    }

    fun weather(code: String, result: Result<Weather>) {
        // The full URL replaces the Retrofit base URL for this call, and the city code goes into
        // the path.
        service.weather("http://weather.service.example/open/api/weather/amap/$code/live", getParams2(hashMapOf()))
                .enqueue(response(result))
    }

    private fun <T> response(result: Result<T>) = object : Callback<APIResult<T>> {
        override fun onResponse(call: Call<APIResult<T>>, response: Response<APIResult<T>>) {
            sendResult(response, result)
        }

        // Network or conversion failures are only printed, and the caller gets error() with no
        // detail.
        override fun onFailure(call: Call<APIResult<T>>, t: Throwable) {
            t.printStackTrace()
            result.error()
        }
    }

    /**
     * A non-200 status and a body code other than 0 both produce the same error() call, so callers
     * cannot tell them apart.
     */
    private fun <T> sendResult(response: Response<APIResult<T>>, result: Result<T>) {
        if (response.code() == 200) {
            when (response.body()!!.code) {
                0 -> {
                    result.success(response.body()!!.data!!)
                }
                else -> {
                    result.error()
                }
            }
        } else {
            result.error()
        }
    }
}
