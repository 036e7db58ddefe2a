/*
 * Implementers expose the Cicerone Router that callers use for navigation.
 */
package com.fenbelia.mygfp.app.common

import ru.terrakok.cicerone.Router

interface RouterProvider {

    /**
     * Provide Router.
     */
    val router: Router
}
