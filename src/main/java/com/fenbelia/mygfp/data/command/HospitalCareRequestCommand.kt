/*
 * Describes a hospital admission request as a Gson-mapped data class, where most properties keep
 * Kotlin names in code but use their SerializedName keys in JSON, such as admissionDate as
 * "incomingDate" and the hospital fields as keys beginning with "establishment".
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * hospitalAddress2 is nullable but has no default, so every caller must pass it, even as null. The
 * Expose flag on beneficiary only takes effect when Gson is built to honor Expose annotations.
 */
data class HospitalCareRequestCommand(
	@field:SerializedName("incomingDate")
	val admissionDate: String,

	@field:Expose(deserialize = false)
	val beneficiary: String,
	val beneficiarySurname: String,
	val beneficiaryFirstname: String,

	@field:SerializedName("hospitalizationType")
	val hospitalizationTypeCode: String,

	@field:SerializedName("insuredMail")
	val patientEmail: String,

	@field:SerializedName("establishmentName")
	val hospitalName: String,

	@field:SerializedName("establishmentAddress")
	val hospitalAddress: String,

	@field:SerializedName("establishmentZipCode")
	val hospitalPostalCode: String,

	@field:SerializedName("establishmentCity")
	val hospitalCity: String,

	@field:SerializedName("establishmentPhone")
	val hospitalPhone: String,

	@field:SerializedName("establishmentFax")
	val hospitalFax: String? = null,

	@field:SerializedName("establishmentMail")
	val hospitalEmail: String? = null,

	@field:SerializedName("establishmentAddressAddition")
	val hospitalAddress2: String?,

	@field:SerializedName("hospitalizationDuration")
	val admissionDuration: String? = null,

	@field:SerializedName("insuredPhone")
	val patientPhone: String? = null,

	@field:SerializedName("otherHospitalizationType")
	val otherHospitalizationTypeCode: String? = null
)
