/*
 * Lists the document categories; UNKNOWN covers absent or unmatched values.
 */
package com.fenbelia.mygfp.data.model.form

enum class TypeDoc {
    JUSTIFICATIF, FACTUREMEDECINEDOUCE, FACTURE, DEVIS, UNKNOWN
}
