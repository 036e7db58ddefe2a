/*
 * Preference key for the user's login, stored as a JSON string.
 */
package com.fenbelia.mygfp.data.repository.preferences

object UserLoginKey : DefaultKey<String>("user_login")
