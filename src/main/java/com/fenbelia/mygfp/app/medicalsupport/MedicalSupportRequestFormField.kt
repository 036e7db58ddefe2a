/*
 * Enumerates the medical support request form fields: beneficiary, contact details, admission and
 * hospitalization details, and hospital identity and contact.
 */
package com.fenbelia.mygfp.app.medicalsupport

enum class MedicalSupportRequestFormField {
    BENEFICIARY,
    EMAIL,
    PHONE,
    ADMISSION_DATE,
    HOSPITALIZATION_DURATION,
    HOSPITALIZATION_KIND,
    HOSPITAL_NAME,
    HOSPITAL_ADDRESS,
    HOSPITAL_POSTAL_CODE,
    HOSPITAL_CITY,
    HOSPITAL_PHONE,
    HOSPITAL_FAX,
    HOSPITAL_EMAIL
}
