/*
 * Preference key under "user", holding the whole User as Gson JSON.
 */
package com.fenbelia.mygfp.data.repository.preferences

import com.fenbelia.mygfp.data.model.user.User

object UserKey : DefaultKey<User>("user")
