/*
 * Family data built by FamilyAdapter, holding member entries and a total count.
 */
package com.fenbelia.mygfp.data.model.family

import com.fenbelia.mygfp.data.model.family.member.MemberEntity

data class FamilyEntity(
    val member: List<MemberEntity>,
    val total: Int
)
