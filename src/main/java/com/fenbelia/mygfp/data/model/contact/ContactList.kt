package com.fenbelia.mygfp.data.model.contact

/**
 * class of the list of Contacts as the Webservice provides
 *
 * the sequence of contacts should be in this json format
 *
 * {
 *  "contacts": [{
 *      "email": "",
 *      "phoneNumber": "",
 *      "mobileNumber": ""
 *  }]
 * }
 */

data class ContactList(val contact: List<ContactEntity>)
