/*
 * Kinds of deposit file, which DepositType stores by constant name.
 */
package com.fenbelia.mygfp.app.deposit.vo

enum class DepositTypeEnum {
    PICTURE, IMAGE, PDF
}
