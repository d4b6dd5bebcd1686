/*
 * Declares the Retrofit endpoints. Paths starting with "/" resolve against the base URL set in
 * APIUtil, and the map entries become query parameters.
 */
package com.callavo.video.sdk.api

import com.callavo.video.sdk.api.Video.Channel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface APIService {
    @GET("/open/api/video/list")
    fun videos(@QueryMap param: Map<String, String>): Call<APIResult<Video>>

    @GET("/open/api/channels")
    fun channels(@QueryMap param: Map<String, String>): Call<APIResult<ArrayList<Channel>>>

    @GET("/open/api/beauties")
    fun beauties(@QueryMap param: Map<String, String>): Call<APIResult<Video>>

    /**
     * No path is given here, so each call must pass a complete URL.
     */
    @GET
    fun weather(@Url url: String, @QueryMap param: Map<String, String>): Call<APIResult<Weather>>
}
