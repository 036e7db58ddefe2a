/*
 * Input side of the contact view model: callbacks for picking type, theme and documents, plus Rx
 * subjects the view pushes type, theme, message text, documents and send taps into.
 */
package com.fenbelia.mygfp.app.contact

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.data.model.contact.ContactTheme

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import kotlin.Unit

interface ContactViewModelInput : BaseViewModelInput {

    fun onTypeSelected()

    fun setType(key: String)

    fun onThemeSelected()

    fun setTheme(theme: ContactTheme)

    fun onDocumentSelected()

    /**
     * BehaviorSubjects replay their latest value to new subscribers, unlike the send
     * PublishSubject below.
     */
    val type: BehaviorSubject<String>

    val theme: BehaviorSubject<ContactTheme>

    val message: BehaviorSubject<String>

    val send: PublishSubject<Unit>

    val documents: BehaviorSubject<List<ProcessedFile>>
}
