/*
 * Pairs a screen name with integer title and subtitle values.
 */
package com.fenbelia.mygfp.app.request.vo

data class RequestVo(val screenName: String, val title: Int, val subTitle: Int)
