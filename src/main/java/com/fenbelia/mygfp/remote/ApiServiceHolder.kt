/*
 * Mutable UserRepository slot read by RefreshTokenAuthenticator; null disables token refresh.
 */
package com.fenbelia.mygfp.remote

import com.fenbelia.mygfp.domain.user.UserRepository

class ApiServiceHolder {
    var userRepository: UserRepository? = null
}
