/*
 * Email validation contract, kept separate from the Android-backed implementation.
 */
package com.fenbelia.mygfp.app

interface PatternMatcher {
    fun isValidEmail(email: String): Boolean
}
