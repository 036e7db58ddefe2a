/*
 * Models a message's state as a sealed class with three singleton objects, each carrying the
 * string used for it in JSON. Each object is Parcelable on its own. writeToParcel stores only the
 * int 1 as a marker. The object's Creator returns the same singleton when it reads a non-zero int
 * and null when it reads zero. Because unparceling returns the existing instance, identity checks
 * and when branches over the sealed class still match after a round trip.
 */
package com.fenbelia.mygfp.data.model.message

import android.os.Parcel
import android.os.Parcelable

/**
 * name holds the string that MessageListAdapter.getState matches, for example "READ" for Read.
 */
sealed class MessageState(val name: String) : Parcelable {

    object Read : MessageState("READ"), Parcelable {
        /**
         * Each object declares its own CREATOR, because writeParcelable records the concrete class
         * and unparceling looks up CREATOR on that class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Read> = Creator()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value carries no data. It only has to be non-zero so that the Creator returns
            // the object.
            parcel.writeInt(1)
        }
        override fun describeContents(): Int {
            return 0
        }
        class Creator : Parcelable.Creator<Read> {
            override fun createFromParcel(parcel: Parcel): Read? {
                val value = parcel.readInt()
                // A zero yields null, which the !! in Message's Creator turns into a
                // NullPointerException.
                return when (value != 0) {
                    true -> Read
                    else -> null
                }

            }

            override fun newArray(size: Int): Array<Read?> {
                return arrayOfNulls(size)
            }
        }
    }

     object Unread : MessageState("UNREAD"), Parcelable {
        @JvmField
        val CREATOR: Parcelable.Creator<Unread> = Creator()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
        override fun describeContents(): Int {
            return 0
        }


        class Creator : Parcelable.Creator<Unread> {
            override fun createFromParcel(parcel: Parcel): Unread? {
                val value = parcel.readInt()
                // Same non-zero check as Read's Creator.
                return when (value != 0) {
                    true -> Unread
                    else -> null
                }
            }

            override fun newArray(size: Int): Array<Unread?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Archived : MessageState("ARCHIVED"), Parcelable {
        @JvmField
        val CREATOR: Parcelable.Creator<Archived> = Creator()

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0

        }
        class Creator : Parcelable.Creator<Archived> {
            override fun createFromParcel(parcel: Parcel): Archived? {
                val value = parcel.readInt()
                // Same non-zero check as Read's Creator.
                return when (value != 0) {
                    true -> Archived
                    else -> null
                }
            }

            override fun newArray(size: Int): Array<Archived?> {
                return arrayOfNulls(size)
            }
        }
    }
}
