/*
 * Lets a deposit row ask its host to open the detail of a form.
 */
package com.fenbelia.mygfp.app.deposit

import com.fenbelia.mygfp.app.deposit.vo.DepositForm

interface DepositCallback {
    fun goToDetail(depositForm: DepositForm)
}
