/*
 * Pairs an operating system name with a version string.
 */
package com.fenbelia.mygfp.data.model.version

data class OperatingSystem(
        val name: String,
        val version: String
)
