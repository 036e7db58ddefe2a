/*
 * Parses a JSON object into a FamilyEntity with Gson's streaming reader, collecting members from a
 * "members" array and a count from "total" and skipping any other keys. Each array entry becomes a
 * MemberEntity built from its "rank" string and "familyPosition" number. A required value that is
 * missing or null makes checkNotNull throw IllegalStateException instead of producing a partial
 * entity. Writing does nothing, so this adapter only deserializes.
 */
package com.fenbelia.mygfp.data.model.family

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.data.model.family.member.MemberEntity
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FamilyAdapter : TypeAdapter<FamilyEntity>() {

    /**
     * A JSON null at the top level gives null instead of an entity.
     */
    override fun read(reader: JsonReader): FamilyEntity? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        val member: MutableList<MemberEntity> = mutableListOf()
        var total: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "members" -> member.addAll(readMembersAdapter(reader))
                "total" -> total = readIntNullable(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // If "total" was absent or null, checkNotNull throws here, while an empty or missing
        // "members" gives an empty list.
        return FamilyEntity(member = member, total = checkNotNull(total))
    }

    private fun readMembersAdapter(reader: JsonReader): MutableList<MemberEntity> {
        val arrayList = arrayListOf<MemberEntity>()
        // Anything other than an array, including null, is skipped and gives an empty list.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()

                var rank: MEMBER_RANK? = null
                var familyPosition: Int? = null

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "rank" -> rank = readNullableEnum(reader)
                        "familyPosition" -> familyPosition = readNullableInt(reader)
                        else -> reader.skipValue()
                    }
                }

                // An entry without "rank" or "familyPosition", or with an unrecognised rank
                // string, throws here before endObject is reached.
                arrayList.add(
                    MemberEntity(
                        rank = checkNotNull(rank),
                        familyPosition = checkNotNull(familyPosition)
                    )
                )

                reader.endObject()
            }
            reader.endArray()
        } else reader.skipValue()

        return arrayList
    }

    private fun readNullableEnum(reader: JsonReader): MEMBER_RANK? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // Rank strings outside these four return null.
        return when (reader.nextString()) {
            "MAIN" -> MEMBER_RANK.MAIN
            "PARTNER" -> MEMBER_RANK.PARTNER
            "CHILD" -> MEMBER_RANK.CHILD
            "OTHER_BENEFICIARY" -> MEMBER_RANK.OTHER_BENEFICIARY
            else -> null
        }
    }

    private fun readNullableInt(reader: JsonReader): Int? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        return reader.nextInt()
    }

    private fun readIntNullable(reader: JsonReader): Int? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        return reader.nextInt()
    }

    override fun write(writer: JsonWriter?, value: FamilyEntity?) {}
}
