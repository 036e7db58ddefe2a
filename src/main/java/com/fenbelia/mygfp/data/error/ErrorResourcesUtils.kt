/*
 * Looks up a resource id by field name through reflection on a generated resource class.
 */
package com.fenbelia.mygfp.data.error

import timber.log.Timber

class ErrorResourcesUtils{
    companion object{
        fun <T> getResId(resName: String, clazz: Class<T>, defaultId:kotlin.Int): kotlin.Int {
            var resId:kotlin.Int = defaultId
            Timber.d("getResId string: $resName")
            try {
                // A missing field or a failed read leaves the default id; getInt(null) reads the
                // field as a static value.
                val idField = clazz.getDeclaredField(resName)
                resId = idField.getInt(null)
            } catch (e: Exception) {
                Timber.d("getResId Error")
            }

            return resId
        }
    }
}
