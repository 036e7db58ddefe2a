/*
 * Checks the whole string against Android's built-in email address pattern.
 */
package com.fenbelia.mygfp.app

import android.util.Patterns

class PatternMatcherImpl : PatternMatcher {

    override fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
