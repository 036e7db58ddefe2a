/*
 * Declares the themes subject that callers push into to request a load.
 */
package com.fenbelia.mygfp.app.theme

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.PublishSubject

interface ThemeViewModelInput : BaseViewModelInput {
    val themes: PublishSubject<Unit>
}
