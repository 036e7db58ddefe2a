/*
 * Immutable payload of a member's bank details and RIB file for a given rank and family position.
 * The SEPA file fields are optional and default to null.
 */
package com.fenbelia.mygfp.data.command

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

data class BankCommand (
    val prestation: Boolean,
    val cotisation: Boolean,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val owner: String,
    val iban: String,
    val fileRibContent: String,
    val fileRibName: String,
    val fileSepaContent: String? = null,
    val fileSepaName: String? = null)
