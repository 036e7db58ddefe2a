/*
 * Keeps one Cicerone per container tag, creating it lazily on first request so every later call
 * with that tag shares its router and navigator holder.
 */
package com.fenbelia.mygfp.app.base

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.Router

class LocalCiceroneHolder {
    private val containers = HashMap<String, Cicerone<Router>>()

    fun getCicerone(containerTag: String): Cicerone<Router> {

        if (!containers.containsKey(containerTag)) {
            containers.put(containerTag, Cicerone.create())
        }
        return containers[containerTag]!!
    }
}
