/*
 * Preference key for the access token, stored as a JSON string.
 */
package com.fenbelia.mygfp.data.repository.preferences

object AccessTokenKey : DefaultKey<String>("access-token-key")
