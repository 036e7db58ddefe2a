/*
 * Turns a JSON object into a BeneficiaryList for Gson, and writes only a JSON null back. read
 * walks the top-level object, passes the value of each "beneficiaries" key to readBeneficiary and
 * skips every other key. readBeneficiary parses each array element field by field, maps the rank
 * string through readNullableEnum, checks the required fields and builds one Beneficiary per
 * element. A missing required field, an unknown rank or a malformed date throws and aborts the
 * whole read, so no partial list is returned.
 */
package com.fenbelia.mygfp.data.model.beneficiary

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.format.DateTimeFormat

class BeneficiaryAdapter : TypeAdapter<BeneficiaryList>() {

    /**
     * For a non-null value nothing is written at all. When out is null, nothing happens either.
     */
    override fun write(out: JsonWriter?, value: BeneficiaryList?) {
        // Only null values are serialized
        value ?: out?.nullValue()
    }

    override fun read(reader: JsonReader): BeneficiaryList? {
        // A top-level JSON null is consumed with nextNull before returning, so the token is not
        // left unread in the stream.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // Entries accumulate across keys: if "beneficiaries" appears twice, both arrays' entries
        // are appended in order. If the key is absent, the result wraps an empty list.
        val beneficiaries = mutableListOf<Beneficiary>()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "beneficiaries" -> beneficiaries.addAll(readBeneficiary(reader))
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return BeneficiaryList(beneficiaries)
    }

    /**
     * Returns an empty list when the value is not an array, for example null or an object. That
     * value is skipped whole, so the outer object loop stays in step.
     */
    private fun readBeneficiary(reader: JsonReader): List<Beneficiary> {
        val beneficiaryList = mutableListOf<Beneficiary>()

        when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                reader.beginArray()
                while (reader.hasNext()) {
                    // The locals are fresh for each array element, so a field missing from one
                    // element is never carried over from the previous one. All of them start null
                    // so that absence can be detected.
                    var firstName: String? = null
                    var surName: String? = null
                    var birthDate: String? = null
                    var ssNumber: String? = null
                    var ssNumberKey: String? = null
                    var civility: String? = null
                    var codeRegime: String? = null
                    var codeCaisse: String? = null
                    var regimeAlsaceMoselle: Boolean? = null
                    var rank: MEMBER_RANK? = null
                    var familyPosition: Int? = null
                    var attachedRank: Int? = null
                    var insured: Boolean? = null
                    var insuranceDate: String? = null
                    var noemieState: String? = null

                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {

                            "firstName" -> {
                                firstName = reader.nextString()
                            }

                            "surName" -> {
                                surName = reader.nextString()
                            }

                            "civility" -> {
                                // civility is the only field whose JSON null is accepted and kept
                                // as null. For the other string, boolean and int fields, Gson's
                                // nextString, nextBoolean and nextInt throw IllegalStateException
                                // on a null token.
                                if (reader.peek() == JsonToken.NULL) reader.nextNull() else civility = reader.nextString()
                            }

                            "birthDate" -> {
                                birthDate = reader.nextString()
                            }

                            "ssNumber" -> {
                                ssNumber = reader.nextString()
                            }

                            "ssNumberKey" -> {
                                ssNumberKey = reader.nextString()
                            }

                            "codeRegime" -> {
                                codeRegime = reader.nextString()
                            }

                            "codeCaisse" -> {
                                codeCaisse = reader.nextString()
                            }

                            "regimeAlsaceMoselle" -> {
                                regimeAlsaceMoselle = reader.nextBoolean()
                            }

                            "rank" -> {
                                // An unknown rank string and a JSON null both yield null here,
                                // which then fails checkNotNull(rank) below.
                                rank = readNullableEnum(reader)
                            }

                            "familyPosition" -> {
                                familyPosition = reader.nextInt()
                            }

                            "attachedRank" -> {
                                attachedRank = reader.nextInt()
                            }

                            "insured" -> {
                                insured = reader.nextBoolean()
                            }

                            "insuranceDate" -> {
                                insuranceDate = reader.nextString()
                            }

                            "noemieState" -> {
                                noemieState = reader.nextString()
                            }

                            else -> reader.skipValue()
                        }
                    }
                    // checkNotNull throws IllegalStateException on null and smart-casts each local
                    // to non-null, which lets the locals be passed straight to the Beneficiary
                    // constructor.
                    checkNotNull(surName)
                    checkNotNull(firstName)
                    checkNotNull(birthDate)
                    checkNotNull(ssNumber)
                    // Dates must be plain yyyy-MM-dd. For example, "1990-05-12" parses to a
                    // DateTime at midnight in the default time zone, while "12/05/1990" throws
                    // IllegalArgumentException. Because birthDate is parsed here, a bad birth date
                    // is reported before any later missing field.
                    val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")
                    val birthDateTime = formatter.parseDateTime(birthDate)
                    checkNotNull(ssNumberKey)
                    checkNotNull(codeRegime)
                    checkNotNull(codeCaisse)
                    checkNotNull(regimeAlsaceMoselle)
                    checkNotNull(rank)
                    checkNotNull(familyPosition)
                    checkNotNull(attachedRank)
                    checkNotNull(insured)
                    val insuranceDateTime = formatter.parseDateTime(insuranceDate)
                    checkNotNull(noemieState)
                    // id is set to "1" for every parsed beneficiary, surName feeds lastName and
                    // ssNumber feeds socialNumber.
                    beneficiaryList.add(
                        Beneficiary(
                            id = "1",
                            firstName = firstName,
                            lastName = surName,
                            birthDate = birthDateTime,
                            socialNumber = ssNumber,
                            ssNumberKey = ssNumberKey,
                            civility = civility,
                            codeRegime = codeRegime,
                            codeCaise = codeCaisse,
                            regimeAlsaceMoselle = regimeAlsaceMoselle,
                            rank = rank,
                            familyPosition = familyPosition,
                            attachedRank = attachedRank,
                            insured = insured,
                            insuranceDate = insuranceDateTime,
                            noemieState = noemieState
                        )
                    )
                    reader.endObject()
                }

                reader.endArray()
            }
            else -> {
                reader.skipValue()
            }
        }

        return beneficiaryList
    }

    /**
     * Maps the exact, case-sensitive names MAIN, CHILD, PARTNER and OTHER_BENEFICIARY to
     * MEMBER_RANK. Any other string is consumed and gives null instead of throwing, and a JSON
     * null token is consumed through nextNull.
     */
    private fun readNullableEnum(jsonReader: JsonReader): MEMBER_RANK? {
        var memberRank: MEMBER_RANK? = null
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
        } else {
            when (jsonReader.nextString()) {
                "MAIN" -> {
                    memberRank = MEMBER_RANK.MAIN
                }

                "CHILD" -> {
                    memberRank = MEMBER_RANK.CHILD
                }

                "PARTNER" -> {
                    memberRank = MEMBER_RANK.PARTNER
                }

                "OTHER_BENEFICIARY" -> {
                    memberRank = MEMBER_RANK.OTHER_BENEFICIARY
                }
            }
        }
        return memberRank
    }

}
