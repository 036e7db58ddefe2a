/*
 * Marker input interface that adds nothing to BaseViewModelInput.
 */
package com.fenbelia.mygfp.app.profinder.network

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface ProFinderNetworkViewModelInput : BaseViewModelInput {}
