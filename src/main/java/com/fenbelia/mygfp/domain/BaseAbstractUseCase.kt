/*
 * Gives use cases shared session handling built on PreferenceRepository's shared preferences and
 * Gson. Clearing writes JSON null under the old access token, access token, refresh token and user
 * keys. getUser parses the user key back, so after a clear it returns null.
 */
package com.fenbelia.mygfp.domain

import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKey
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKeyOld
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.RefreshTokenKey
import com.fenbelia.mygfp.data.repository.preferences.UserKey

abstract class BaseAbstractUseCase(protected val preferenceRepository: PreferenceRepository) : BaseUseCase {
    override fun clearTokenAndProfile() {
        // Each key is overwritten rather than removed: Gson serializes null to the text "null",
        // which getUser later parses back to null.
        preferenceRepository.sharedPreferences.edit().putString(
                AccessTokenKeyOld.key,
                preferenceRepository.gson.toJson(null as Any?))
                .apply()
        preferenceRepository.sharedPreferences.edit().putString(
                AccessTokenKey.key,
                preferenceRepository.gson.toJson(null as Any?))
                .apply()
        preferenceRepository.sharedPreferences.edit().putString(
                RefreshTokenKey.key,
                preferenceRepository.gson.toJson(null as Any?))
                .apply()
        preferenceRepository.sharedPreferences.edit().putString(
                UserKey.key,
                preferenceRepository.gson.toJson(null as Any?))
                .apply()
    }

    /**
     * Returns null in three cases. The key may be absent, where the default "" is dropped by
     * takeUnless. The stored JSON may be "null", as clearTokenAndProfile leaves it. Or parsing may
     * throw, and the exception is swallowed.
     */
    override fun getUser(): User? =
            preferenceRepository.sharedPreferences.getString(UserKey.key, "")
                    ?.takeUnless { it.isEmpty() }
                    ?.let { jsonData ->
                        try {
                            preferenceRepository.gson.fromJson(jsonData, User::class.java)
                        } catch (ex: Exception) {
                            null
                        }
                    }
}
