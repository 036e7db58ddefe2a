/*
 * Reads a UserEntity from JSON with Gson's streaming reader, taking its fields from the object
 * under the outer property "assure". read collects each field into a local variable and then
 * requires five of them before it builds the entity. The two helpers read nullable strings and the
 * nested platform name.
 */
package com.fenbelia.mygfp.data.model.user

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class UserEntityAdapter : TypeAdapter<UserEntity>() {

  override fun write(out: JsonWriter?, value: UserEntity?) {

  }

  override fun read(reader: JsonReader): UserEntity? {

    // A JSON null for the whole user gives null rather than failing in beginObject.
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull()
      return null
    }

    var firstName: String? = null
    var lastName: String? = null
    var dateOfBirth: DateTime? = null

    var email: String? = null
    var nss: String? = null
    var cless: String? = null

    var partnerLabel: String? = null
    var partnerUrl: String? = null

    reader.beginObject()
    // Only the first property of the outer object is examined; if it has another name, its value
    // is skipped and no field is read.
    if (reader.nextName() == "assure") {
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.nextName()) {
          "prenom" -> firstName = readNullableString(reader)
          "nom" -> lastName = readNullableString(reader)
          "nss" -> nss = readNullableString(reader)
          "cless" -> cless = readNullableString(reader)

          "platform_link" -> partnerUrl = readNullableString(reader)

          "adresse_mail" -> email = readNullableString(reader)

          "date_de_naissance" -> {
            val nextString = reader.nextString()
            val dateTimeFormatter = DateTimeFormat.forPattern("ddMMyyyy")
            // A value such as "05031990" parses as 5 March 1990, while text that doesn't fit the
            // pattern makes parse throw.
            dateOfBirth = DateTime.parse(nextString, dateTimeFormatter)
          }

          "plateforme" -> partnerLabel = readPartnerName(reader)

          else -> reader.skipValue()
        }
      }
      reader.endObject()
    } else {
      reader.skipValue()
    }
    reader.endObject()

    // Each checkNotNull throws IllegalStateException for a missing or null field and smart-casts
    // the value for the constructor, while dateOfBirth stays optional.
    checkNotNull(lastName)
    checkNotNull(firstName)
    checkNotNull(nss)
    checkNotNull(cless)
    checkNotNull(email)

    // A partner is built only when both name and link arrived; either alone is dropped.
    val partner = if (partnerLabel != null && partnerUrl != null) Partner(partnerLabel, partnerUrl) else null

    return UserEntity(firstName, lastName, dateOfBirth, email, nss, cless, partner)
  }

  /**
   * Takes "NOM" from a nested object; a value of any other form is skipped and gives null.
   */
  private fun readPartnerName(reader: JsonReader): String? {
    var result: String? = null
    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.nextName()) {
          "NOM" -> result = readNullableString(reader)

          else -> reader.skipValue()
        }
      }
      reader.endObject()
    } else {
      reader.skipValue()
    }
    return result
  }

  /**
   * Consumes a JSON null as null, otherwise returns nextString.
   */
  private fun readNullableString(jsonReader: JsonReader): String? {
    return if (jsonReader.peek() == JsonToken.NULL) {
      jsonReader.nextNull()
      null
    } else {
      jsonReader.nextString()
    }
  }
}
