/*
 * Holds one message under the JSON field names Gson uses, and makes it Parcelable so it can pass
 * between Android components. writeToParcel and Creator.createFromParcel must keep the same field
 * order: subject, sender, date, state, documentId. Any reordering on one side alone misreads the
 * parcel.
 */
package com.fenbelia.mygfp.data.model.message

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class Message(
    @SerializedName("object") val subject: String,
    @SerializedName("sender") val sender: String,
    @SerializedName("date") val date: DateTime,
    @SerializedName("state") val state: MessageState,
    @SerializedName("documentId") val documentId: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subject)
        parcel.writeString(sender)
        // The date goes in as a Serializable, so reading it back needs readSerializable and a cast
        // to DateTime.
        parcel.writeSerializable(date)
        // The state is a nested Parcelable, so reading it needs Message's class loader to find the
        // MessageState object classes.
        parcel.writeParcelable(state, flags)
        parcel.writeString(documentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            return Message(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as DateTime,
                parcel.readParcelable(Message::class.java.classLoader)!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = Creator()
    }
}
