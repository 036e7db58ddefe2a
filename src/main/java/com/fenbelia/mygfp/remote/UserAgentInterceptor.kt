/*
 * Application interceptor that adds a User-Agent to every outgoing request before passing it on.
 * The header names the app, the Android release, the device maker and the model.
 */
package com.fenbelia.mygfp.remote

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor : Interceptor {

    @Throws(IOException::class)

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestWithUserAgent = originalRequest.newBuilder()
        val userAgent = ("GFP/2.3.0 android/"
                + android.os.Build.VERSION.RELEASE + " OkHttp/3.8.1"
                + " (" +
                Build.MANUFACTURER +
                "; " +
                Build.MODEL + ")")
        // addHeader appends, so any User-Agent already on the request stays alongside this one.
        requestWithUserAgent.addHeader("User-Agent", userAgent)

        return chain.proceed(requestWithUserAgent.build())
    }
}
