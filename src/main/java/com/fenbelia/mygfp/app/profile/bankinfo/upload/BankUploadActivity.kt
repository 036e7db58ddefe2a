/*
 * Shows a form where the user enters an IBAN and attaches a bank document (RIB) for one
 * beneficiary, then submits it through BankUploadViewModel. The form's data comes from a
 * BankInfoDTO extra under BANKINFO and an account type under ACCOUNT_TYPE, and the screen cannot
 * open without both. RxBinding streams feed typed text and clicks into the view model's input. Two
 * LiveData streams come back out: viewState, for the submission, and fileViewState, for processing
 * the picked file. Navigation commands posted on the injected Router are turned into intents by a
 * navigator, which is attached only between onResumeFragments and onPause. Files picked in other
 * apps return through onActivityResult and are passed to the view model for processing.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.beneficiarylist.BeneficiaryListActivity
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.autoDispose

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import kotlinx.android.synthetic.main.activity_bank_upload.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

class BankUploadActivity : BaseActivity(), RouterProvider {

    /**
     * The Router comes from Kodein and is exposed through RouterProvider. onDestroy removes the
     * result listener kept on it under REQUEST_BENEFICIARY.
     */
    private val routerLocal: Router by instance()

    override val router: Router get() = routerLocal

    private val navigatorHolder: NavigatorHolder by instance()

    companion object {
        // Request codes. The last three tag startActivityForResult calls so onActivityResult can
        // tell the camera, image and PDF results apart. REQUEST_BENEFICIARY is passed to the
        // beneficiary list and to removeResultListener.
        const val REQUEST_BENEFICIARY = 1
        const val REQUEST_PDF_GALLERY = 2
        const val REQUEST_IMAGE_GALLERY = 3
        const val REQUEST_PICTURE = 4

        // Intent extra keys. A missing BANKINFO fails on the !! assertions. A missing or unknown
        // ACCOUNT_TYPE makes setAccountTitle throw.
        const val ACCOUNT_TYPE = "account_type"
        const val BANKINFO = "bankInfo"
    }

    private val navigator = object : Navigator {
        // Turns router commands into Android calls, matched by screen key. Unknown keys and other
        // command types fall through to Unit and are ignored.
        override fun applyCommand(command: Command) = when (command) {
            is Back -> {
                finish()
            }
            is Replace -> when (command.screenKey) {
                "login_screen" -> {
                    // CLEAR_TASK together with NEW_TASK empties the whole back stack, so the login
                    // screen is left as the only activity.
                    with(Intent(this@BankUploadActivity, LoginActivity::class.java)) {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(this)
                    }
                    finish()
                }
                else -> Unit
            }
            is Forward -> {
                when (command.screenKey) {
                    "deposit_form_beneficiary_screen" -> {
                        // This is a plain startActivity, so a beneficiary choice never reaches
                        // onActivityResult here, which has no branch for this code.
                        startActivity(
                                BeneficiaryListActivity.newInstance(
                                        this@BankUploadActivity,
                                        REQUEST_BENEFICIARY,
                                        getString(R.string.bank_upload_beneficiary_title),
                                        MEMBER_RANK.MAIN))
                    }
                    "deposit_pdf_gallery_screen" -> {
                        takePDFGallery()
                    }
                    "deposit_image_gallery_screen" -> {
                        takeImageGallery()
                    }
                    "deposit_take_picture_screen" -> {
                        // The command's transitionData must be a Uri. Anything else, including
                        // null, makes this cast throw.
                        takePicture(command.transitionData as Uri)
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    /**
     * The viewModel is linked to the lifeCycle of the activity.
     */
    private lateinit var viewModel: BankUploadViewModel

    override fun provideOverridingModule(): Kodein.Module {
        // Binds the view model factory under factoryName as a provider, so a new factory is built
        // on each request. It reads the beneficiary from the intent, so the BANKINFO extra must be
        // present before the factory is resolved.
        return Kodein.Module() {
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                BankUploadViewModelFactory(
                        instance(),
                        instance(),
                        intent.getParcelableExtra<BankInfoDTO>(BANKINFO)!!.beneficiary)
            }
        }
    }

    override val factoryName: String get() = " edit_profile_bank_info_upload"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The layout must be set before any synthetic view property is touched, and toolbar is the
        // first such access.
        setContentView(R.layout.activity_bank_upload)
        setSupportActionBar(toolbar)

        /**
         * retrieve the viewModel from factory
         */
        viewModel = ViewModelProviders.of(this, factory)
                .get(BankUploadViewModel::class.java)

        // Read again here for the dialog and the name field. The !! throws if the extra is absent.
        val bankInfo = intent.getParcelableExtra<BankInfoDTO>(BANKINFO)!!

        with(toolbar) {
            title = getString(R.string.edit_bank_info_toolbar_title)
            navigationIcon = ContextCompat.getDrawable(this@BankUploadActivity, R.drawable.ic_close)
            setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The close icon does not call finish itself. It asks the view model, which
                    // leaves through a Back command on the router.
                    viewModel.input.onBackPressed()
                }
            })
        }

        // Throws when the account type is invalid, which aborts onCreate.
        setAccountTitle()

        viewModel
                .output
                .viewState
                .observe(
                        this,
                        Observer {
                            it?.apply {
                                handleViewState(it)
                            }
                        })

        viewModel
                .fileViewState
                .observe(
                        this,
                        Observer {
                            it?.apply {
                                handleFileViewState(it)
                            }
                        })

        // When other beneficiaries are already attached to this account, a warning lists their
        // names, one per line. For example, two attached people give "first name\nsecond name".
        // The positive button only dismisses. The negative button leaves the screen through the
        // view model.
        if (!bankInfo.rattachedBeneficiary.isEmpty()) {
            val beneficiaries = bankInfo.rattachedBeneficiary
                    .joinToString(
                            separator = "\n",
                            transform = {
                                it.completeName()
                            }
                    )

            AlertDialog
                    .Builder(this).apply {

                        setTitle(R.string.bank_upload_alert_title)

                        val inflater = layoutInflater

                        val viewLayout = inflater
                                .inflate(
                                        R.layout.dialog_alert_bank,
                                        null
                                )

                        val textView = viewLayout
                                .findViewById<TextView>(
                                        R.id.textView_beneficiaries
                                )

                        textView.text = beneficiaries

                        setView(viewLayout)

                        setPositiveButton(
                                R.string.dialog_alert_bank_positive_button,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        dialog?.apply {
                                            dismiss()
                                        }
                                    }
                                })

                        setNegativeButton(
                                R.string.dialog_alert_bank_negative_button,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        viewModel.onBackPressed()
                                    }
                                })
                    }
                    .create()
                    .show()
        }

        bankText_bank_upload_name.setText(bankInfo.beneficiary.completeName())

        // AllCaps is appended to the filters already on the field, so filters set in the layout
        // are kept and typed letters reach the stream in upper case.
        bankText_bank_upload_iban.setFilters(
                bankText_bank_upload_iban.filters
                        + InputFilter.AllCaps())

        // textChanges emits the current text on subscribe and again on every edit. Each emission
        // first clears the IBAN error, then the string is pushed into viewModel.input.iban until
        // scopeProvider disposes the subscription.
        bankText_bank_upload_iban
                .textChanges()
                .map(object : Function<CharSequence, String> {
                    override fun apply(t: CharSequence): String {

                        bank_upload_iban_til.apply {
                            disableError()
                        }

                        return t.toString()
                    }
                })
                .autoDispose(scopeProvider)
                .apply {
                    subscribe(viewModel.input.iban)
                }

        // The RIB text field acts as a button. A click clears its error as a side effect in map,
        // then opens the source chooser.
        bankText_bank_upload_rib
                .clicks()
                .map(object : Function<Unit, Unit> {
                    override fun apply(t: Unit) {
                        bank_upload_rib_til.apply {
                            disableError()
                        }
                    }
                })
                .autoDispose(scopeProvider)
                .apply {
                    subscribe(object : Consumer<Unit> {
                        override fun accept(t: Unit?) {
                            selectImage()
                        }
                    })
                }

        // The add icon next to the RIB field does the same as clicking the field.
        imageView_add_rib
                .clicks()
                .map(object : Function<Unit, Unit> {
                    override fun apply(t: Unit) {
                        bank_upload_rib_til.apply {
                            disableError()
                        }
                    }
                })
                .autoDispose(scopeProvider)
                .apply {
                    subscribe(object : Consumer<Unit> {
                        override fun accept(t: Unit?) {
                            selectImage()
                        }
                    })
                }

        // Send clears all three field errors first, so only errors from the new validation appear.
        // Then it emits Unit into viewModel.send.
        bank_upload_send
                .clicks()
                .map(object : Function<Unit, Unit> {
                    override fun apply(t: Unit) {
                        disableErrors()
                    }
                })
                .autoDispose(scopeProvider)
                .apply {
                    subscribe(viewModel.send)
                }

        bank_upload_progress.indeterminateDrawable
                .setColorFilter(
                        ContextCompat.getColor(
                                this,
                                R.color.loadingButton),
                        PorterDuff.Mode.SRC_IN)
    }

    /**
     * The order of these options must match the indices in the when below: 0 is a gallery image, 1
     * is a PDF, 2 is a camera picture. Reordering one without the other sends the wrong request.
     */
    private fun selectImage() {

        val options = arrayOf<CharSequence>(
                getString(R.string.deposit_alert_take_image),
                getString(R.string.deposit_alert_take_pdf),
                getString(R.string.deposit_alert_take_picture))

        val dialog = AlertDialog
                .Builder(this).apply {
                    setTitle(R.string.deposit_alert_title)
                    setItems(
                            options,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    when (which) {
                                        0 -> viewModel.input.takeImage()
                                        1 -> viewModel.input.takePdf()
                                        2 -> viewModel.input.takePicture(applicationContext)
                                        else -> Unit
                                    }
                                }
                            })
                }
                .create()

        dialog.show()
    }

    /**
     * Turning isErrorEnabled off and nulling the error removes both the message and its reserved
     * space under the field.
     */
    private fun TextInputLayout.disableError() {
        this.apply {
            isErrorEnabled = false
            error = null
        }
    }

    /**
     * Reacts to the processing state of the selected RIB file.
     */
    private fun handleFileViewState(viewState: ViewState) {
        // Only the loading, success and error states change the screen. StateInvalid and any other
        // state are ignored for file processing.
        when (viewState) {

            is StateLoading -> {
                showImageProcessingProgress(true)
            }

            is StateSuccess<*> -> {
                // A success here must carry a ProcessedFile; any other data makes the cast throw.
                val rib = viewState.data as ProcessedFile
                showImageProcessingSuccess(rib)
            }

            is StateError -> {
                showStateError(viewState)
            }

            else -> Unit
        }
    }

    /**
     * Shows the processed file name and passes its uri to the view model.
     */
    private fun showImageProcessingSuccess(rib: ProcessedFile) {
        // Hides the file spinner and shows the file name in the RIB field. It then stores the uri
        // in the view model, which is where a later send can find it.
        showImageProcessingProgress(false)

        bankText_bank_upload_rib.apply {
            setText(rib.fileName)
        }

        viewModel.setRib(rib.uri)
    }

    private fun showImageProcessingProgress(show: Boolean) {
        // While a file is processed, the group and the send button are disabled so the form can't
        // be submitted without its file. showProgress writes the same enabled flags, so whichever
        // runs last decides them.
        bank_upload_process_image_progress.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }

        bank_upload_group.apply {
            isEnabled = !show
        }

        bank_upload_send.apply {
            isEnabled = !show
        }
    }

    private fun setAccountTitle() {
        // A null type and any value other than COTISATION or PRESTATION end in
        // IllegalArgumentException. The catch rethrows the same exception unchanged.
        try {
            val bankAccountTypeEnum = this.intent
                    .getSerializableExtra(ACCOUNT_TYPE)
                            as BankAccountTypeEnum?

            val accountTitle = findViewById<TextView>(R.id.bank_upload_account_title)

            if (BankAccountTypeEnum.COTISATION == bankAccountTypeEnum) {
                accountTitle.text = getString(R.string.bank_upload_title_cotisation)
            } else if (BankAccountTypeEnum.PRESTATION == bankAccountTypeEnum) {
                accountTitle.text = getString(R.string.bank_upload_title_versement)
            } else {
                throw IllegalArgumentException(
                        "Account type must be either of COTISATION's type or PRESTATION")
            }
        } catch (e: Exception) {
            throw e
        }
    }

    private fun handleViewState(viewState: ViewState) {
        // Renders the submission state. Other subclasses of ViewState do nothing.
        when (viewState) {

            is StateInvalid -> {
                showInvalidSate(viewState)
            }

            is StateLoading -> {
                showProgress(true)
            }

            is StateSuccess<*> -> {
                showSuccess()
            }

            is StateError -> {
                showStateError(viewState)
            }

            else -> Unit
        }
    }

    private fun showInvalidSate(viewState: StateInvalid) {
        // Both spinners are hidden first, which re-enables the form.
        showProgress(false)
        showImageProcessingProgress(false)
        val type = viewState.type

        // The type is compared with enum constant names. For example, "IBAN" puts the message on
        // the IBAN field, and a name that matches no field shows nothing.
        when (type) {
            BankUploadFormField.BENEFICIARY.name -> {

                bank_upload_name_til.apply {
                    setErrorValidatingState(viewState.error)
                }
            }
            BankUploadFormField.RIB.name -> {

                bank_upload_rib_til.apply {
                    setErrorValidatingState(viewState.error)
                }
            }
            BankUploadFormField.IBAN.name -> {

                bank_upload_iban_til.apply {
                    setErrorValidatingState(viewState.error)
                }
            }
            else -> Unit
        }
    }

    /**
     * error is a string resource id, resolved with getString before it is shown.
     */
    private fun TextInputLayout.setErrorValidatingState(error: Int) {
        this.apply {
            isErrorEnabled = true
            setError(getString(error))
        }
    }

    private fun showStateError(viewState: StateError?) {
        // Both progress modes are cleared, so any error unblocks the form.
        showProgress(false)
        showImageProcessingProgress(false)
        viewState?.apply {

            // With both data and intMessage, data is formatted into the resource and must be an
            // Int, or the cast throws. For example, a resource "limit %d" with data 5 gives "limit
            // 5". With only intMessage, the plain string is used. With neither, no dialog is
            // shown.
            val message: String? = if (this.data != null && this.intMessage != null) {
                val text = getString(this.intMessage)
                String.format(text, this.data as Int)
            } else if (this.intMessage != null) {
                getString(this.intMessage)
            } else {
                null
            }

            message?.apply {
                AlertDialog
                        .Builder(this@BankUploadActivity)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            }
        }
    }

    private fun showSuccess() {

        // The OK result is set before the dialog, so the caller gets RESULT_OK however this screen
        // is later closed.
        setResult(Activity.RESULT_OK)

        showProgress(false)

        AlertDialog
                .Builder(this)
                .apply {

                    setTitle(R.string.edit_info_dialog_title)

                    setMessage(R.string.edit_info_dialog_body)

                    setPositiveButton(
                            R.string.ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    viewModel.onBackPressed()
                                }
                            }
                    )

                    // The dialog can't be cancelled, so the user must press OK, which leaves
                    // through the view model.
                    setCancelable(false)

                }
                .show()
    }

    private fun showProgress(show: Boolean) {
        // Shows the submit spinner and locks the form while the request runs.
        bank_upload_progress.apply {
            visibility = if (show) View.VISIBLE else View.GONE
        }

        bank_upload_group.apply {
            isEnabled = !show
        }

        bank_upload_send.apply {
            isEnabled = !show
        }
    }

    /**
     * Clears the errors on all three fields at once. Send calls it before each submission.
     */
    private fun disableErrors() {
        bank_upload_rib_til.apply {

            disableError()
        }

        bank_upload_name_til.apply {
            disableError()
        }

        bank_upload_iban_til.apply {
            disableError()
        }
    }

    private fun takePicture(uri: Uri) {
        // If no app can handle image capture, resolveActivity returns null and nothing happens,
        // with no message. With EXTRA_OUTPUT the camera writes to the uri and may return no data,
        // which is why onActivityResult reads tempUri instead.
        with(Intent(MediaStore.ACTION_IMAGE_CAPTURE)) {
            resolveActivity(packageManager)?.also {

                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(this, REQUEST_PICTURE)
            }
        }
    }

    private fun takeImageGallery() {
        // From KitKat on, OPEN_DOCUMENT is used with a wildcard type narrowed to JPEG by
        // EXTRA_MIME_TYPES. Older versions use GET_CONTENT with any image type. Both ask for a
        // single local file.
        val gallery = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpeg", "image/jpg"))
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        } else {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        }

        startActivityForResult(
                gallery,
                REQUEST_IMAGE_GALLERY)
    }

    private fun takePDFGallery() {

        // Same split as the image picker, but both branches ask for PDF only.
        val gallery = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                type = "application/pdf"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        } else {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "application/pdf"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
        }

        startActivityForResult(
                gallery,
                REQUEST_PDF_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A camera result is read from the view model's tempUri and not from data. Cancelled
        // results are ignored without feedback.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICTURE) {

            val imageUri = viewModel.tempUri

            if (imageUri != null) {

                this.viewModel.input.onPictureSelected(
                        this,
                        imageUri)

            } else {
                Toast.makeText(
                        this,
                        R.string.deposit_form_error_getting_file,
                        Toast.LENGTH_SHORT)
                        .show()
            }

        } else if (resultCode == Activity.RESULT_OK) {

            // Gallery and PDF pickers return the chosen document as the result's data uri. A
            // missing uri shows a toast.
            val uri: Uri? = data?.data

            if (uri != null) {
                // A uri that arrives with any other request code is dropped.
                when (requestCode) {
                    REQUEST_IMAGE_GALLERY ->{

                        // Image file
                        this.viewModel.input.onImageSelected(
                                this,
                                uri)
                    }
                    REQUEST_PDF_GALLERY -> {

                        // PDF file

                        this.viewModel.input.onPdfSelected(
                                this,
                                uri)
                    }
                    else -> Unit
                }
            } else {
                Toast.makeText(
                        this,
                        R.string.deposit_form_error_getting_file,
                        Toast.LENGTH_SHORT)
                        .show()
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // The navigator is attached only while resumed. Cicerone keeps commands sent while no
        // navigator is set and applies them when one is attached again.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detaching here means no startActivity or finish runs while the activity is paused.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // The system back key goes through the view model and does not call super, so the screen
        // closes only on the router's Back command.
        viewModel.input.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any result listener kept on the router under REQUEST_BENEFICIARY, so none outlives
        // this activity.
        routerLocal.removeResultListener(REQUEST_BENEFICIARY)
    }
}
