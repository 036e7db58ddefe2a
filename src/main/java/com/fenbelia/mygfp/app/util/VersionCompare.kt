package com.fenbelia.mygfp.app.util

object VersionCompare {

    fun compareVersionNames(localVersion: String, apiVersion: String): Result {
        var result = Result.SAME_VERSION

        val values1 = localVersion.split('.')
        val values2 = apiVersion.split('.')
        val minSize = minOf(values1.size, values2.size)
        if (minSize != 0) {
            for (index in 0..minSize - 1) {
                val value1 = values1[index].toIntOrNull() ?: -1
                val value2 = values2[index].toIntOrNull() ?: -1
                if (value1 < 0 || value2 < 0) {
                    result = Result.IMPOSSIBLE_TO_COMPARE
                    break
                }
                when {
                    value1 < value2 -> {
                        result = if (index == 0) Result.NEW_MAJOR_VERSION
                            else Result.NEW_MINOR_VERSION
                        break
                    }
                    value1 > value2 -> {
                        result = Result.LOCAL_MORE_RECENT
                        break
                    }
                    else -> {
                        // just wait for next loop, value1 == value2
                    }
                }
            }
            if (result == Result.SAME_VERSION && values1.size < values2.size) {
                var areAllIntValues = true
                for (value in values2) {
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
