/*
 * Preference key for the encoded password, stored as a JSON string.
 */
package com.fenbelia.mygfp.data.repository.preferences

object EncodedPassword : DefaultKey<String>("encoded-password")
