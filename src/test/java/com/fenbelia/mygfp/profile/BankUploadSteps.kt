package com.fenbelia.mygfp.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListActivity
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankUploadActivity
import com.fenbelia.mygfp.next
import com.fenbelia.mygfp.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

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

/** A PDF file of about [size] bytes in the app's files, served as the device's document picker would (content uri). */
fun ribFile(size: Int): android.net.Uri {
    val ctx = org.robolectric.RuntimeEnvironment.getApplication()
    val file = File(ctx.filesDir, "rib.pdf")
    file.writeBytes("%PDF-1.4\n".toByteArray() + ByteArray(size) + "\n%%EOF\n".toByteArray())
    return FileProvider.getUriForFile(ctx, "fr.gan.gansante.fileprovider", file)
}

/** Taps the RIB field, chooses "PDF" in the chooser, and answers the picker with [uri]. */
fun pickPdf(upload: Activity, uri: android.net.Uri) {
    upload.findViewById<View>(R.id.bankText_bank_upload_rib).performClick()
    waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
    var picker: Intent? = null
    waitUntil { shadowOf(upload).nextStartedActivityForResult?.intent?.also { picker = it } != null }
    shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
}
