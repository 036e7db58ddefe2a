/*
 * Preference key for the refresh token, stored as a JSON string.
 */
package com.fenbelia.mygfp.data.repository.preferences

object RefreshTokenKey : DefaultKey<String>("refresh-token-key")
