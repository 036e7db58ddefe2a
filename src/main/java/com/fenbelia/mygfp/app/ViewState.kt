/*
 * A sealed class with no members; a when over its subtypes can be exhaustive.
 */
package com.fenbelia.mygfp.app

sealed class ViewState
