/*
 * Converts a User to and from JSON by hand with Gson's streaming API. write emits a flat object of
 * ten scalar fields, and read collects the same keys into locals before building the User.
 * userContact, partner, address and teleTransmission are never written or read, so they always
 * come back null.
 */
package com.fenbelia.mygfp.data.model.user

import com.fenbelia.mygfp.fromContactFormat
import com.fenbelia.mygfp.toContactFormat
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime

class UserAdapter : TypeAdapter<User?>() {

    override fun write(writer: JsonWriter, value: User?) {
        // A null user becomes a JSON null literal, and no object is opened.
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()

        writer.name("id")
        writer.value(value.id)

        writer.name("firstName")
        writer.value(value.firstName)

        writer.name("lastName")
        writer.value(value.lastName)

        // birthDate goes through toContactFormat, and a null date writes a JSON null.
        writer.name("birthDate")
        writer.value(value.birthDate?.toContactFormat())

        writer.name("email")
        writer.value(value.email)

        writer.name("socialNumber")
        writer.value(value.socialNumber)

        // read matches this same key, so a value written here is read back into codeCaisse.
        writer.name("codeCaise")
        writer.value(value.codeCaisse)

        writer.name("codeRegime")
        writer.value(value.codeRegime)

        writer.name("socialKeyNumber")
        writer.value(value.socialKeyNumber)

        writer.name("mainFamilyPosition")
        writer.value(value.mainFamilyPosition)

        writer.endObject()
    }

    override fun read(reader: JsonReader): User? {
        // nextNull consumes the null token so the stream stays positioned for whatever follows.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // Each local starts null so that a missing key can be detected later.
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var birthDate: DateTime? = null
        var email: String? = null
        var socialNumber: String? = null
        var codeCaisse: String? = null
        var codeRegime: String? = null
        var socialKeyNumber: String? = null
        var mainFamilyPosition: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // Unrecognised keys are passed over with skipValue to keep the reader aligned; for
            // example, a nested "partner" object is skipped whole.
            when (reader.nextName()) {
                "id" -> id = reader.nextString()
                "firstName" -> firstName = reader.nextString()
                "lastName" -> lastName = reader.nextString()
                "birthDate" -> birthDate = reader.nextString().fromContactFormat()
                "email" -> email = reader.nextString()
                "socialNumber" -> socialNumber = reader.nextString()
                "codeCaise" -> codeCaisse = reader.nextString()
                "codeRegime" -> codeRegime = reader.nextString()
                "socialKeyNumber" -> socialKeyNumber = reader.nextString()
                "mainFamilyPosition" -> mainFamilyPosition = reader.nextInt()
                else -> reader.skipValue()
            }
        }

        // endObject succeeds only once the loop has consumed every name and value inside the
        // object.
        reader.endObject()

        // checkNotNull throws IllegalStateException if a required key never appeared, such as an
        // object without socialNumber; birthDate and email may stay null.
        return User(
            id = checkNotNull(id),
            firstName = checkNotNull(firstName),
            lastName = checkNotNull(lastName),
            birthDate = birthDate,
            email = email,
            socialNumber = checkNotNull(socialNumber),
            codeCaisse = checkNotNull(codeCaisse),
            codeRegime = checkNotNull(codeRegime),
            socialKeyNumber = checkNotNull(socialKeyNumber),
            mainFamilyPosition = checkNotNull(mainFamilyPosition)
        )
    }
}
