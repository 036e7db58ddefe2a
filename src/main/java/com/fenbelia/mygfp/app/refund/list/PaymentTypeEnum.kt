/*
 * Declares three fixed payment type values, in the order listed.
 */
package com.fenbelia.mygfp.app.refund.list

enum class PaymentTypeEnum {
    PAID_THIRD_PARTY,
    PROFESSIONAL_HEALTH,
    INSURED
}
