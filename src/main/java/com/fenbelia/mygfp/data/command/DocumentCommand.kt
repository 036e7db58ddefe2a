/*
 * Holds a document upload for a family member identified by rank and family position; the billing,
 * amount, subtype and professional fields may stay null.
 */
package com.fenbelia.mygfp.data.command

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

data class DocumentCommand(
    val fileContent: String,
    val fileName: String,
    val typeCode: String,
    val rank: MEMBER_RANK,
    val familyPosition : Int,
    val billingDate: String? = null,
    val amount: String? = null,
    val subTypeCode: String? = null,
    val professionalId: String? = null
)
