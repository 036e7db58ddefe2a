/*
 * Request type chosen on the type screen: display label plus key.
 */
package com.fenbelia.mygfp.app.type

data class ContactType(
    val label: String,
    val key: String
)
