/*
 * Gson wrapper mapping the "assure" object onto an InsuredJson field.
 */
package com.fenbelia.mygfp.data.model.user.json

import com.google.gson.annotations.SerializedName

class InsuredWrappedJson {

  @SerializedName("assure")
  var insured: InsuredJson? = null

}
