/*
 * Builds the OkHttp client and the Retrofit instance that produce the APIService proxy. The
 * constructor runs the two setup steps in a fixed order. The client adds a retry interceptor ahead
 * of body-level logging and uses 10-second timeouts.
 */
package com.callavo.video.sdk.api

import com.callavo.video.sdk.util.LOG
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class APIUtil {
    private lateinit var client: OkHttpClient
    private var retrofit: Retrofit? = null

    init {
        // This must run before init(), which reads the lateinit client. In the opposite order,
        // init() would throw UninitializedPropertyAccessException.
        initOkHttp()
        init()
    }

    private fun init() {
        retrofit = Retrofit.Builder().baseUrl("http://video.service.example")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
    }

    private fun initOkHttp() {
        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                LOG.E("OkHttp------", message)
            }
        })
        logging.level = HttpLoggingInterceptor.Level.BODY
        client = OkHttpClient.Builder()
                .addInterceptor(RetryInterceptor(1))
                .addInterceptor(logging)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    val server: APIService
        get() = retrofit!!.create(APIService::class.java)

    inner class RetryInterceptor(private val maxRetry: Int) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var response = chain.proceed(request)
            var retryNum = 0
            // With maxRetry 1, a non-2xx response leads to at most one more attempt, so there are
            // two calls in total. An exception thrown by proceed ends the loop without a retry.
            while (!response.isSuccessful && retryNum < maxRetry) {
                ++retryNum
                // The failed response is closed before the retry so that its connection is
                // released.
                response.close()
                response = chain.proceed(request)
            }
            return response
        }
    }
}
