/*
 * Holds an application's name and the operating systems it lists.
 */
package com.fenbelia.mygfp.data.model.version

data class ApplicationInfo(
        val name: String,
        val operatingSystems: List<OperatingSystem>
)
