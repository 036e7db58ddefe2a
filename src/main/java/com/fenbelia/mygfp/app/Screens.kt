/*
 * Defines one object of string constants that name screens. Other code refers to a screen through
 * these names, but any comparison or lookup works on the string values. Each is a const val, so
 * the compiler copies the literal into every place that uses it. Callers in other modules see a
 * changed value only after they are rebuilt. Every value here differs from every other, so no
 * single string stands for two screens.
 */
package com.fenbelia.mygfp.app

/**
 * The object holds only compile-time constants, so it has no state and needs no setup before use.
 */
object Screens {

    const val BOTTOM_SCREEN = "bottom_screen"
    const val PROFILE_TAB_SCREEN = "profile_tab_screen"
    const val PRO_FINDER_TAB_SCREEN = "pro_finder_tab_screen"
    const val REFUND_TAB_SCREEN = "refund_tab_screen"
    const val DASHBOARD_TAB_SCREEN = "dashboard_tab_screen"

    const val LAUNCH_SCREEN = "launch_screen"
    const val LOGIN_SCREEN = "login_screen"

    const val REGISTRATION_REQUEST_SCREEN = "registration_request_screen"
    const val INTERMEDIATE_RECOVERY_SCREEN = "intermediate_recovery_screen"

    const val DASHBOARD_SCREEN = "dashboard_screen"

    /**
     * The value insured_screen drops the PROFILE part of the name, so a text search for the string
     * must use the value as written.
     */
    const val PROFILE_INSURED = "insured_screen"
    const val EDIT_PROFILE_CONTACT = "edit_profile_contact"
    const val EDIT_PROFILE_ADDRESS = "edit_profile_address"
    const val EDIT_PROFILE_BANK_INFO = "edit_profile_bank_info"
    const val EDIT_PROFILE_PASSWORD = "edit_profile_password"
    const val EDIT_PROFILE_BANK_INFO_UPLOAD = " edit_profile_bank_info_upload"
    const val PROFILE_BENEFICIARY = "beneficiary_screen"


    const val MERCER_NET = "mercer_net"

    const val PRIVACY_POLICY_SCREEN = "privacy_policy_screen"

    const val LEGAL_SCREEN = "legal_screen"

    const val REQUEST_LIST_SCREEN = "request_list_screen"
    const val REQUEST_DEPOSIT_SCREEN = "request_deposit_screen"
    /**
     * The value is chat_screen, without the REQUEST prefix that the name carries.
     */
    const val REQUEST_CHAT_SCREEN = "chat_screen"
    const val REQUEST_MEDICAL_REQUEST_SCREEN = "request_medical_request_screen"
    const val REQUEST_CONTACT_SCREEN = "request_contact_screen"

    // Liste des messages
    const val MESSAGE_SCREEN = "message_screen"
    const val MESSAGE_TYPE_SCREEN = "message_type_screen"
    const val MESSAGE_THEME_SCREEN = "message_theme_screen"
    const val MESSAGE_SUB_THEME_SCREEN = "message_sub_theme_screen"



    const val INFO_SCREEN = "info_screen"

    const val DATA_MATRIX = "data_matrix"

    const val FORGET_PASSWORD_SCREEN = "forget_password_screen"
    const val INIT_FORGET_PASSWORD_SCREEN = "init_forget_password_screen"

    const val REFUND_LIST_SCREEN = "refund_list_screen"
    const val REFUND_DETAIL_SCREEN = "refund_detail_screen"

    const val CHOOSE_TREATMENTS = "choose_treatments"
    const val COMMON_DEPOSIT = "common_deposit"
    const val CONTRACT_LIST = "contract_list"
    /**
     * The value ends in screen even though the name ends in LIST.
     */
    const val AFFILIATION_LIST = "affiliation_screen"
    /**
     * The explicit String type changes nothing, since a const val may only be a primitive or a
     * String anyway.
     */
    const val HOSPITALIZATION_KIND_SCREEN: String = "hospitalization_kind_screen"
    const val ID_RECOVERY_SCREEN: String = "id_recovery_screen"

    const val REGISTRATION_ID_SCREEN: String = "registration_id_screen"
    const val BENEFICIARY_LIST_SCREEN: String = "beneficiary_list_screen"
    const val DEPOSIT_INTERMEDIATE_SCREEN: String = "deposit_intermediate_screen"

    const val DEPOSIT_FORM_SCREEN: String = "deposit_form_screen"
    const val DEPOSIT_FILE: String = "deposit_file"
    const val DEPOSIT_PDF_GALLERY_SCREEN: String = "deposit_pdf_gallery_screen"

    const val DEPOSIT_IMAGE_GALLERY_SCREEN: String = "deposit_image_gallery_screen"
    const val DEPOSIT_TAKE_PICTURE_SCREEN: String = "deposit_take_picture_screen"

    const val DEPOSIT_HISTORY_SCREEN: String = "deposit_history_screen"
    const val DEPOSIT_FORM_BENEFICIARY_SCREEN: String = "deposit_form_beneficiary_screen"

    const val TP_CARD_DETAIL: String = "tp_card_detail"

    const val TP_CARD_PREVIEW_SCREEN: String = "tp_card_preview_screen"
    /**
     * The value says activity where the name says with back button. The next constant's value is
     * this one plus a suffix, so only an exact comparison tells the two apart.
     */
    const val TP_CARD_PREVIEW_WITH_BACK_BUTTON_SCREEN: String = "tp_card_preview_activity_screen"
    const val TP_CARD_PREVIEW_WITH_BACK_BUTTON_SCREEN_ACTIVITY: String = "tp_card_preview_activity_screen_activity"


    const val DEPOSIT_COMMON_FORM_DOCUMENT_TYPE_SCREEN: String = "deposit_common_form_document_type_screen"
    const val DEPOSIT_FORM_ALTERNATIVE_DOCUMENT_TYPE_SCREEN: String = "deposit_form_alternative_document_type_screen"
    const val DEPOSIT_FORM_DOCUMENT_TYPE_SCREEN: String = "deposit_form_document_type_screen"

    const val REGISTRATION_VALIDATION_SCREEN = "registration_validation_screen"
    const val PRO_FINDER_SCREEN = "pro_finder_screen"

    const val PRO_FINDER_NETWORK_SCREEN = "pro_finder_network_screen"
    const val PRO_FINDER_SEARCH_SCREEN = "pro_finder_search_screen"
    const val PRO_FINDER_LIST_SCREEN = "pro_finder_list_screen"
    const val PRO_FINDER_MAP_SCREEN = "pro_finder_map_screen"
    const val PRO_FINDER_WEBVIEW = "pro_finder_webview"

    const val BANK_LIST = "bank_list"
    const val TP_CARDS = "tp_cards"

}
