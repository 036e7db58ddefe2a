/*
 * One-way conversion; in/out variance lets wider inputs and narrower outputs substitute.
 */
package com.fenbelia.mygfp.app

interface Mapper<in IN, out OUT> {
    fun mapObject(from: IN): OUT
}
