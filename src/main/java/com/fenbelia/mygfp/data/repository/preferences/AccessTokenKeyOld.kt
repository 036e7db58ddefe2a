/*
 * Preference key under "access-token", holding a whole AccessToken as JSON.
 */
package com.fenbelia.mygfp.data.repository.preferences

import com.fenbelia.mygfp.data.model.token.AccessToken

object AccessTokenKeyOld : DefaultKey<AccessToken>("access-token")
