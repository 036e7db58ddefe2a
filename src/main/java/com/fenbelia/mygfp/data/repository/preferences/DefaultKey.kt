/*
 * Typed preference key: names the stored entry and fixes its type.
 */
package com.fenbelia.mygfp.data.repository.preferences

sealed class DefaultKey<T>(val key: String)
