package com.fenbelia.mygfp.data.model.user.json

/**
 * The insured member under the "assure" wrapper key; nothing reads its fields.
 */
class InsuredJson
