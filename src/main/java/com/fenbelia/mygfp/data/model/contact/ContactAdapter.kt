/*
 * Reads a JSON object into a ContactList with Gson's streaming reader. read scans the top-level
 * keys and hands the "contacts" value to readContacts, which builds one ContactEntity per array
 * element. nextStringOrNull turns JSON null fields into Kotlin nulls. Unknown keys are skipped at
 * every level, so extra server fields do not break parsing.
 */
package com.fenbelia.mygfp.data.model.contact

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException

class ContactAdapter : TypeAdapter<ContactList>() {

    // Only null values are written; non-null lists produce no output
    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: ContactList?) {
        if (value == null) {
            out?.nullValue()
        }
    }

    @Throws(IOException::class)
    override fun read(input: JsonReader): ContactList? {
        // A top-level JSON null is consumed and mapped to a null ContactList rather than an empty
        // one.
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }

        val contacts: MutableList<ContactEntity> = arrayListOf()

        input.beginObject()
        while (input.hasNext()) {
            // If "contacts" appears more than once, the entries from each occurrence are appended
            // in order.
            when (input.nextName()) {
                "contacts" -> contacts.addAll(readContacts(input))
                else -> input.skipValue()
            }
        }

        input.endObject()

        return ContactList(contacts)
    }

    @Throws(IOException::class)
    private fun readContacts(input: JsonReader): List<ContactEntity> {
        val contacts: MutableList<ContactEntity> = arrayListOf()

        // A non-array value, such as null or an object, is skipped and yields an empty list.
        if (input.peek() == JsonToken.BEGIN_ARRAY) {

            input.beginArray()
            while (input.hasNext()) {

                input.beginObject()
                // These fields reset for each element, so a missing key leaves its field null, and
                // a repeated key keeps the last value read.
                var email: String? = null
                var phoneNumber: String? = null
                var mobilePhoneNumber: String? = null

                while (input.hasNext()) {

                    when (input.nextName()) {
                        "email" -> email = nextStringOrNull(input)
                        "phoneNumber" -> phoneNumber = nextStringOrNull(input)
                        "mobileNumber" -> mobilePhoneNumber = nextStringOrNull(input)
                        else -> input.skipValue()
                    }
                }

                contacts.add(ContactEntity(email, phoneNumber, mobilePhoneNumber))

                input.endObject()
            }
            input.endArray()

        } else {

            input.skipValue()
        }
        return contacts
    }

    @Throws(IOException::class)
    private fun nextStringOrNull(input: JsonReader): String? {
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }
        return input.nextString()
    }
}
