/*
 * Session operations shared by use cases: wipe tokens and profile, read user.
 */
package com.fenbelia.mygfp.domain

import com.fenbelia.mygfp.data.model.user.User

interface BaseUseCase {
    fun clearTokenAndProfile()
    fun getUser(): User?
}
