/*
 * Classifies how a local version name relates to one from an API by splitting both on dots and
 * comparing the shared leading parts as integers. The first differing part decides the result. If
 * all shared parts match and the API name has more parts, it counts as a newer minor version.
 */
package com.fenbelia.mygfp.app.util

object VersionCompare {

    fun compareVersionNames(localVersion: String, apiVersion: String): Result {
        var result = Result.SAME_VERSION

        // A string with no dot still yields one part, so "3" and "3.1" share one part and reach
        // the length check after the loop.
        val localParts = localVersion.split('.')
        val apiParts = apiVersion.split('.')
        val minSize = minOf(localParts.size, apiParts.size)
        if (minSize != 0) {
            for (index in 0..minSize - 1) {
                val localPart = localParts[index].toIntOrNull() ?: -1
                val apiPart = apiParts[index].toIntOrNull() ?: -1
                // toIntOrNull gives null for text such as "1a", and the fallback -1 turns it into
                // a stop. A literal negative part such as "-2" also stops the comparison.
                if (localPart < 0 || apiPart < 0) {
                    result = Result.IMPOSSIBLE_TO_COMPARE
                    break
                }
                when {
                    localPart < apiPart -> {
                        // Only a difference in the first part counts as major: "1.2" vs "2.0"
                        // gives NEW_MAJOR_VERSION, while "1.2" vs "1.3" gives NEW_MINOR_VERSION.
                        result = if (index == 0) Result.NEW_MAJOR_VERSION
                            else Result.NEW_MINOR_VERSION
                        break
                    }
                    localPart > apiPart -> {
                        result = Result.LOCAL_MORE_RECENT
                        break
                    }
                    else -> {
                        // just wait for next loop, localPart == apiPart
                    }
                }
            }
            // Only a shorter local name is checked, so "1.2" vs "1.2.0" gives NEW_MINOR_VERSION,
            // while "1.2.0" vs "1.2" stays SAME_VERSION.
            if (result == Result.SAME_VERSION && localParts.size < apiParts.size) {
                var areAllIntValues = true
                for (value in apiParts) {
                    try {
                        value.toInt()
                    } catch (e: java.lang.NumberFormatException) {
                        areAllIntValues = false
                        break
                    }
                }
                result = if (areAllIntValues) Result.NEW_MINOR_VERSION else Result.IMPOSSIBLE_TO_COMPARE
            }
        } else {
            result = Result.IMPOSSIBLE_TO_COMPARE
        }
        return result
    }


    enum class Result {
        SAME_VERSION,
        NEW_MAJOR_VERSION,
        NEW_MINOR_VERSION,
        IMPOSSIBLE_TO_COMPARE,
        LOCAL_MORE_RECENT
    }
}
