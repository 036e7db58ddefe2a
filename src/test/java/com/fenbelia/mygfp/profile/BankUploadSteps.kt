package com.fenbelia.mygfp.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

/** A PDF file of about [size] bytes, served by a document provider as the device's picker would (content uri). */
fun ribFile(size: Int): Uri {
    Robolectric.setupContentProvider(PickedDocuments::class.java, PickedDocuments.AUTHORITY)
    val app = RuntimeEnvironment.getApplication()
    val file = File(app.cacheDir, "rib.pdf")
    file.writeBytes("%PDF-1.4\n".toByteArray() + ByteArray(size) + "\n%%EOF\n".toByteArray())
    val uri = Uri.parse("content://${PickedDocuments.AUTHORITY}/rib.pdf")
    // its bytes as the resolver hands them out (a ParcelFileDescriptor's close needs java.io opened to reflection)
    shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    return uri
}

/** The device's document provider: name and size of a picked file (its bytes: registerInputStreamSupplier). */
class PickedDocuments : ContentProvider() {
    companion object { const val AUTHORITY = "com.fenbelia.mygfp.test.documents" }
    private fun file(uri: Uri) = File(context!!.cacheDir, uri.lastPathSegment!!)
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }
    override fun getType(uri: Uri) = "application/pdf"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Taps the RIB field, chooses "PDF" in the chooser, and answers the picker with [uri]. */
fun pickPdf(upload: Activity, uri: Uri) {
    upload.findViewById<View>(R.id.bankText_bank_upload_rib).performClick()
    waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView != null }
    (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
    var picker: Intent? = null
    waitUntil { shadowOf(upload).nextStartedActivityForResult?.intent?.also { picker = it } != null }
    shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
}
