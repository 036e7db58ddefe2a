/*
 * Gson-mapped partner name and link; the private setters leave them to deserialization.
 */
package com.fenbelia.mygfp.data.model.user.json

import com.google.gson.annotations.SerializedName

class EnvironmentJson {

  @SerializedName("libelle")
  var partnerLabel: String? = null
    private set

  @SerializedName("lien_partenaire")
  var partnerUrl: String? = null
    private set
}
