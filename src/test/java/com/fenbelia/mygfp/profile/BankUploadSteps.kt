package com.fenbelia.mygfp.profile

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListActivity
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankUploadActivity
import com.fenbelia.mygfp.next
import com.fenbelia.mygfp.waitUntil
import org.robolectric.shadows.ShadowDialog

/**
 * Taps the member's own benefit row (the last "Claire" row: the contribution section comes first), checks that the
 * warning names the child attached to that account, and continues.
 */
fun openOwnBenefitUpload(bank: BankListActivity): BankUploadActivity {
    val list = bank.findViewById<RecyclerView>(R.id.recyclerView)
    fun ownRow(): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .lastOrNull { it.findViewById<TextView>(R.id.bank_account_type)?.text?.contains("CLAIRE", true) == true }
    waitUntil { list.childCount > 2 && ownRow() != null }
    ownRow()!!.performClick()
    val upload = next<BankUploadActivity>(bank)
    val warning = ShadowDialog.getLatestDialog() as AlertDialog
    check(warning.findViewById<TextView>(R.id.textView_beneficiaries)!!.text.contains("Lea", true))
    warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    return upload
}
