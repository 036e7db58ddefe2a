/*
 * Immutable chat message form whose recipient defaults to a fixed management-centre name. It
 * overrides toString to print its fields.
 */
package com.fenbelia.mygfp.data.command

data class ChatFormCommand(
    val from: String,
    val date: String,
    val subject: String,
    val message: String,
    val to: String = "Centre de gestion") {

    override fun toString(): String =
        "ChatFormCommand(from=$from, date=$date, subject=$subject, message=$message$to)"
}
