/*
 * Notifies a listener which ProFinder item was selected.
 */
package com.fenbelia.mygfp.app.profinder

import com.fenbelia.mygfp.app.profinder.vo.ProFinder

interface ProFinderCallback {
  fun onProFinderSelected(vo: ProFinder)
}
