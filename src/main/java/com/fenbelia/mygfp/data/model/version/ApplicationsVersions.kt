/*
 * Holds a list of applications together with a total count.
 */
package com.fenbelia.mygfp.data.model.version

data class ApplicationsVersions(
        val applications: List<ApplicationInfo>,
        val total: Long
)
