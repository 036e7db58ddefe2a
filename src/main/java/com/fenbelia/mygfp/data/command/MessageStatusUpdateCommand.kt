/*
 * Non-data class holding documentId and state, which Gson writes under keys with those same names.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

class MessageStatusUpdateCommand(@SerializedName("documentId") val documentId: String,
                                 @SerializedName("state") val state: String) {
}
