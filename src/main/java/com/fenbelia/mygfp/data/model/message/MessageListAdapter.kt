/*
 * Reads a message list from JSON with Gson's streaming reader. read walks the top-level object and
 * hands the "messages" array to readMessages. readMessages builds each Message field by field and
 * uses getState to map the state string to a MessageState object. A JSON null produces an empty
 * MessageList rather than null.
 */
package com.fenbelia.mygfp.data.model.message

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class MessageListAdapter : TypeAdapter<MessageList>() {
    override fun write(out: JsonWriter?, value: MessageList?) {
        // Output happens only for a null value with a writer present, so a non-null list is not
        // serialized.
        if (value == null && out != null) {
            out.nullValue()
        }
    }

    override fun read(reader: JsonReader): MessageList {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            // Null input becomes an empty list, so read never returns null.
            MessageList(emptyList())
        } else {
            val messages: MutableList<Message> = mutableListOf()

            reader.beginObject()
            while (reader.hasNext()) {

                when (reader.nextName()) {
                    "messages" -> messages.addAll(readMessages(reader))
                    else -> reader.skipValue()
                }
            }
            reader.endObject()

            MessageList(messages)
        }
    }

    private fun readMessages(reader: JsonReader): MutableList<Message> {

        val readMessage = mutableListOf<Message>()

        // Any value that is not an array is skipped, which gives an empty list.
        if(reader.peek() == JsonToken.BEGIN_ARRAY){

            reader.beginArray()
            while(reader.hasNext()) {

                // These fields are reset for each array element, so one message's values never
                // carry into the next.
                var objectMsg: String? = null
                var senderMsg: String? = null
                var dateMsg: DateTime? = null
                var stateMsg: MessageState? = null
                var documentIdMsg : String? = null

                reader.beginObject()
                while(reader.hasNext()) {
                    when (reader.nextName()) {
                        "object"-> objectMsg = reader.nextString()
                        "sender"-> senderMsg = reader.nextString()
                        "date"-> reader.nextString()?.let {
                            // Only a bare day is accepted. A string in yyyy-MM-dd form gives
                            // midnight of that day in the default time zone. Extra text, such as a
                            // time part, makes parseDateTime throw IllegalArgumentException.
                            dateMsg = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(it)
                        }
                        "documentId"-> documentIdMsg = reader.nextString()
                        "state" -> stateMsg = getState(reader)
                        else-> reader.skipValue()
                    }
                }
                reader.endObject()

                // If any of the five keys is missing, checkNotNull throws IllegalStateException
                // and the whole read fails, not just this message.
                readMessage.add(Message(checkNotNull(objectMsg), checkNotNull(senderMsg), checkNotNull(dateMsg), checkNotNull(stateMsg), checkNotNull(documentIdMsg)))

            }
            reader.endArray()
        } else {
            reader.skipValue()
        }
        return readMessage
    }


    /**
     * Maps the three known wire strings to their singleton objects. Any other string throws, and
     * that also stops the read.
     */
    private fun getState(reader: JsonReader) : MessageState {
        val messageState = reader.nextString()

        return when(messageState){
            "READ" -> MessageState.Read
            "UNREAD" -> MessageState.Unread
            "ARCHIVED" -> MessageState.Archived
            else -> throw Exception("unknown message state : $messageState")
        }
    }

}
