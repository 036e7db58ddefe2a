/*
 * OkHttp authenticator that answers a rejected authenticated request by refreshing the access
 * token and retrying it, or returns null so the failure reaches the caller. It refreshes through
 * the UserRepository held in ApiServiceHolder. It saves the new tokens in the preferences as JSON
 * strings that BaseRemote.token reads back, and it wipes the stored session when the refresh
 * yields no token. Locking on the instance serialises concurrent failures, so later callers reuse
 * a token that an earlier caller already refreshed.
 */
package com.fenbelia.mygfp.remote

import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKey
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKeyOld
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.RefreshTokenKey
import com.fenbelia.mygfp.data.repository.preferences.UserKey
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Call

class RefreshTokenAuthenticator(private val apiServiceHolder: ApiServiceHolder,
                                private val preferences: PreferenceRepository) : Authenticator {

    private val routeWithoutAuth: List<String> = listOf("authentication", "refresh-token", "requests-creations", "validations-creations", "requests-reinitialisations")

    override fun authenticate(route: Route?, response: Response): Request? {
        // Only requests that carried a Bearer header are retried. For any other request, null
        // makes OkHttp hand the failed response back unchanged.
        if (!isRequestWithAccessToken(response)) {
            return null // The request was not sent with an access token
        }

        synchronized(this) {
            val newRequest = response.request().newBuilder()

            // Another call refreshed meanwhile: retry with its token rather than refreshing again,
            // which would end that call's new session.
            val current = preferences[AccessTokenKey]
            if (current != null && response.request().header("Authorization") != "Bearer $current") {
                return newRequest.header("Authorization", "Bearer $current").build()
            }

            // A request already retried once after a refresh is not refreshed again.
            if (responseCount(response) >= 2) {
                return null
            }

            try {

                // A null repository leaves call null, so the block is skipped and control falls
                // through to the final return null.
                val call: Call<AccessToken>? = apiServiceHolder.userRepository?.refreshToken()

                if (call != null) {
                    // execute() runs synchronously while the lock is held. Retrofit's body() is
                    // null for an unsuccessful response, which sends control into the clearing
                    // branch.
                    val accessToken = call.execute().body()

                    if (accessToken != null) {
                        val editor = preferences.sharedPreferences.edit()
                        // The token is stored as a JSON string so that BaseRemote.token can decode
                        // it with String::class. The previous refresh token is kept when the
                        // response omits a new one.
                        editor.putString(AccessTokenKey.key, preferences.gson.toJson(accessToken.token))
                        editor.apply()
                        if (accessToken.refreshToken != null) {
                            val refreshEditor = preferences.sharedPreferences.edit()
                            refreshEditor.putString(RefreshTokenKey.key, preferences.gson.toJson(accessToken.refreshToken))
                            refreshEditor.apply()
                        }

                        return newRequest.header("Authorization", "Bearer " + accessToken.token)
                                .build()
                    } else {
                        // Refresh failed: clear the stored session
                        val oldTokenEditor = preferences.sharedPreferences.edit()
                        // Each key receives the JSON text null, which BaseRemote decodes as a
                        // missing value.
                        oldTokenEditor.putString(AccessTokenKeyOld.key, preferences.gson.toJson(null as Any?))
                        oldTokenEditor.apply()
                        val tokenEditor = preferences.sharedPreferences.edit()
                        tokenEditor.putString(AccessTokenKey.key, preferences.gson.toJson(null as Any?))
                        tokenEditor.apply()
                        val refreshEditor = preferences.sharedPreferences.edit()
                        refreshEditor.putString(RefreshTokenKey.key, preferences.gson.toJson(null as Any?))
                        refreshEditor.apply()
                        val userEditor = preferences.sharedPreferences.edit()
                        userEditor.putString(UserKey.key, preferences.gson.toJson(null as Any?))
                        userEditor.apply()
                        return null
                    }
                }


            } catch (e: Exception) {
                // Network or parse failures in the refresh call make the authenticator give up
                // instead of throwing out of it.
                return null
            }

        }
        return null
    }

    private fun isRequestWithAccessToken(response: Response): Boolean {
        val header = response.request().header("Authorization")
        return header != null && header.startsWith("Bearer")
    }

    private fun isRouteWithoutAuth(pathSegments: List<String>?): Boolean {
        var withoutAuth = false
        pathSegments?.forEach {
            if (routeWithoutAuth.contains(it)) {
                withoutAuth = true
                return@forEach
            }

        }
        return withoutAuth
    }

    /**
     * Walks the priorResponse links, starting the count at 1. For example, a response with one
     * prior response returns 2.
     */
    private fun responseCount(resp: Response?): Int {
        var response = resp
        var result = 1
        while (response?.priorResponse() != null) {
            result++
            response = response.priorResponse()
        }
        return result
    }
}
