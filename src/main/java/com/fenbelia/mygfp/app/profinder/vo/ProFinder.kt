/*
 * A closed hierarchy of two screen-entry variants, each passing its screenId up as screenName; the
 * network variant also carries a Partner and a flag, false by default, for showing only the title.
 */
package com.fenbelia.mygfp.app.profinder.vo

import com.fenbelia.mygfp.data.model.user.Partner

sealed class ProFinder(
    open val screenName: String
) {

    data class ProFinderVO(
        val titleRes: Int,
        val subtitleRes: Int,
        val screenId: String,
        val iconRes: Int
    ) : ProFinder(screenId)

    data class ProFinderNetworkVO(
        val titleRes: Int,
        val subtitleRes: Int,
        val screenId: String,
        val iconRes: Int,
        val partner: Partner,
        val withTitleOnly: Boolean = false
    ) : ProFinder(screenId)
}
