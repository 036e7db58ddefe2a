/*
 * Describes an invoice deposit for Gson, mapping English property names onto the French JSON keys
 * of the payload.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

class DepositCommand(
    @SerializedName("fileName") val fileName: String,
    @SerializedName("fileData") val fileData: String,
    @SerializedName("beneficiaire") val beneficiary: String,
    @SerializedName("typeDocument") val documentType: Int,
    @SerializedName("precisionMedecineDouce") val alternativeDocumentType: Int = 0,
    @SerializedName("professionnelSanteIdentifiant") val professionalIdentifier: String,
    @SerializedName("dateFacture") val invoiceDate: String,
    @SerializedName("montantFacture") val invoiceAmount: String
)
