/*
 * PaperParcel adapter that stores a nullable Joda DateTime as one long: its epoch millis, or -1
 * for null.
 */
package com.fenbelia.mygfp.app

import android.os.Parcel
import org.joda.time.DateTime
import paperparcel.TypeAdapter

object DateTimeAdapter : TypeAdapter<DateTime?> {

    override fun readFromParcel(source: Parcel): DateTime? {
        val millis = source.readLong()
        // Only the instant survives; DateTime(millis) rebuilds it in the default time zone.
        return if (millis == -1L) null else DateTime(millis)
    }

    override fun writeToParcel(value: DateTime?, dest: Parcel, flags: Int) {
        when {
            value == null -> dest.writeLong(-1)
            else -> dest.writeLong(value.millis)
        }
    }
}
