package com.fenbelia.mygfp.data.mapper

/**
 * Interface defining a Data Mapper
 * @param E - Entity provided by the API response
 * @param D - Data class to be returned
 */
interface Mapper<in E, out D> {
    /**
     * Converts one API entity into a data class; E is only consumed and D only produced, so the
     * in/out variance holds.
     */
    fun mapFromEntity(type: E) : D
}
