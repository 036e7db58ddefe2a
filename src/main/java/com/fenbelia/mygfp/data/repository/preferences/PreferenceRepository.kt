/*
 * Stores typed values in SharedPreferences as Gson JSON strings keyed by DefaultKey, and reads
 * them back with a reified type. A single shared instance is kept in the companion object.
 */
package com.fenbelia.mygfp.data.repository.preferences

import android.content.SharedPreferences

import com.google.gson.Gson

open class PreferenceRepository(
        val gson: Gson,
        val sharedPreferences: SharedPreferences) {

    /**
     * Missing or unparsable entries return default. A stored null, written as "null" by set,
     * parses to null and overrides the default.
     */
    inline operator fun <reified T> get(key: DefaultKey<T>, default: T? = null): T? {
        var result: T? = default
        val string = sharedPreferences.getString(key.key, "")
        if (string?.isEmpty() != true) {
            try {
                // T::class.java drops generic arguments, so a generic T loses its element types
                // here.
                result = gson.fromJson(string, T::class.java)
            } catch (ignore: Exception) {
            }

        }
        return result
    }

    /**
     * Every value, strings included, is written as JSON, so get must parse it back with Gson.
     */
    operator fun <T> set(key: DefaultKey<T>, value: T?) {
        sharedPreferences.edit {
            putString(key.key, gson.toJson(value))
        }
    }

    companion object {
        @JvmField
        var instance: PreferenceRepository? = null

        @JvmStatic
        val nullInstance: PreferenceRepository?
            get() = instance

        /**
         * Only the first call's arguments are used; later calls return that instance and ignore
         * theirs.
         */
        @JvmStatic
        fun getInstance(gson: Gson, sharedPreferences: SharedPreferences): PreferenceRepository {
            if (instance == null) {
                instance = PreferenceRepository(gson, sharedPreferences = sharedPreferences)
            }
            return instance!!
        }
    }
}
