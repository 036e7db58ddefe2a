/*
 * Gson adapter that passes a JSON primitive's string text to the Joda DateTime constructor.
 * Objects or arrays fail at asJsonPrimitive.
 */
package com.fenbelia.mygfp.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.DateTime
import java.lang.reflect.Type

open class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime {
        return DateTime(json.asJsonPrimitive.asString)
    }
}
