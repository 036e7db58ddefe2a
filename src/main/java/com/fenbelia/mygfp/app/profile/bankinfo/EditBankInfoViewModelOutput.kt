/*
 * Declares no outputs beyond those inherited from BaseViewModelOutput.
 */
package com.fenbelia.mygfp.app.profile.bankinfo

import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface EditBankInfoViewModelOutput : BaseViewModelOutput
