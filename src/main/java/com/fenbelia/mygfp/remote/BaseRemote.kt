/*
 * Base for remote classes that reads stored credentials from the SharedPreferences of
 * PreferenceRepository and decodes them with its Gson. token() builds a bearer header value. It
 * prefers the token inside an AccessToken JSON object saved under AccessTokenKeyOld, and otherwise
 * uses a JSON string saved under AccessTokenKey. refreshTokenValue and refreshTokenCommand decode
 * the refresh token in the same way. Every read turns a parse error into null, so callers see a
 * missing value rather than an exception.
 */
package com.fenbelia.mygfp.remote

import com.fenbelia.mygfp.data.command.RefreshTokenCommand
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKey
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKeyOld
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.RefreshTokenKey

/**
 * Abstract class for all remote APIs
 */
abstract class BaseRemote(private val preferenceRepository: PreferenceRepository) {
    protected fun token(): String {
        // An empty stored value means nothing was saved under the key
        val accessTokenOldJson = preferenceRepository.sharedPreferences.getString(AccessTokenKeyOld.key, "")
        // When a refresh fails, RefreshTokenAuthenticator stores the JSON text null. Gson parses
        // that text to null here, so a cleared old entry falls through to AccessTokenKey.
        val accessTokenOld: AccessToken? = if (accessTokenOldJson == null || accessTokenOldJson.isNotEmpty()) {
            try {
                preferenceRepository.gson.fromJson(accessTokenOldJson, AccessToken::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        var token = accessTokenOld?.token
        // The newer key is read only when the old entry is missing, unparsable or has no token.
        // For example, a parsed old entry holding token abc returns Bearer abc, and AccessTokenKey
        // is never read.
        if (accessTokenOld == null || token == null) {
            val accessTokenJson = preferenceRepository.sharedPreferences.getString(AccessTokenKey.key, "")
            token = if (accessTokenJson == null || accessTokenJson.isNotEmpty()) {
                try {
                    preferenceRepository.gson.fromJson(accessTokenJson, String::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
        return String.format("Bearer %s", token)
    }


    protected fun refreshTokenValue(): String? {
        val refreshTokenJson = preferenceRepository.sharedPreferences.getString(RefreshTokenKey.key, "")
        return if (refreshTokenJson == null || refreshTokenJson.isNotEmpty()) {
            try {
                preferenceRepository.gson.fromJson(refreshTokenJson, String::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    protected fun refreshTokenCommand(): RefreshTokenCommand {
        val refreshTokenJson = preferenceRepository.sharedPreferences.getString(RefreshTokenKey.key, "")
        val refreshToken: String? = if (refreshTokenJson == null || refreshTokenJson.isNotEmpty()) {
            try {
                preferenceRepository.gson.fromJson(refreshTokenJson, String::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // A missing refresh token is still wrapped, so a command is always returned, carrying null
        // in that case.
        return RefreshTokenCommand(refreshToken)
    }
}
