/*
 * Names five contact form fields: email, type, theme, message, documents.
 */
package com.fenbelia.mygfp.app.contact

enum class ContactFormField {
    EMAIL, TYPE, THEME, MESSAGE, DOCUMENTS
}
