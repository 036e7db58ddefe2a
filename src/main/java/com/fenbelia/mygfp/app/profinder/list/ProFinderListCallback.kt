/*
 * Lets the list rows report which professional the user picked.
 */
package com.fenbelia.mygfp.app.profinder.list

import com.fenbelia.mygfp.data.model.profinder.Professional

interface ProFinderListCallback {
    fun onProfessionalSelected(professional: Professional)
}
