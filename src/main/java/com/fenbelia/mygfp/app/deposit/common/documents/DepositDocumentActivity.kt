/*
 * Lets the user build a list of documents for a deposit from camera photos, gallery images and
 * PDFs, then validate it and hand the list back. The list lives in the adapter. It starts from the
 * saved state or the launching intent and is saved again on recreation. The add button's dialog
 * sends requests to the view model's input, and router commands arriving at the local navigator
 * start the camera or a document picker. Picker results return through onActivityResult to the
 * view model, whose new-image state appends processed files to the list. The validate menu item
 * checks the list, and a successful check exits with it. The navigator is attached only between
 * onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.common.documents.adapter.FileAdapter
import com.fenbelia.mygfp.app.deposit.common.documents.adapter.FileListener
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.jakewharton.rxbinding2.view.clicks
import com.uber.autodispose.AutoDispose

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_deposit_document.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

import timber.log.Timber

/**
 * Acts as its own FileListener, so long clicks in the list reach onLongClick, and exposes the
 * injected router through RouterProvider.
 */
class DepositDocumentActivity :
    BaseActivity(),
    RouterProvider,
    FileListener {
    /**
     * Tag under which provideOverridingModule binds this screen's ViewModelProvider.Factory.
     */
    override val factoryName: String
        get() = "deposit_file"
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Built at construction with this activity as its listener; its current list is the screen's
     * whole state, saved in onSaveInstanceState and returned on validation.
     */
    private val adapter: FileAdapter = FileAdapter(this)

    private lateinit var viewModel: DepositDocumentViewModel

    companion object {

        /**
         * Request codes let onActivityResult tell the results apart; the camera result is handled
         * on its own because the photo is written to a Uri given beforehand.
         */
        const val REQUEST_PICTURE = 1
        const val REQUEST_IMAGE_GALLERY = 2
        const val REQUEST_PDF_GALLERY = 3
        const val ARG_FILES = "files"
        const val TOTAL_SIZE = "totalSize"
        /**
         * Fallback when the intent has no totalSize extra; it is passed to the factory and shown
         * in the total size label.
         */
        const val DEFAULT_MAX_TOTAL_SIZE = 15

        /**
         * A null documents extra makes the screen start with an empty list.
         */
        fun newInstance(context: Context, documents: AppDocuments?, totalSize: Int) =
            Intent(context, DepositDocumentActivity::class.java).apply {
                putExtra(ARG_FILES, documents)
                putExtra(TOTAL_SIZE, totalSize)
            }
    }

    /**
     * Only Back and Forward commands are applied; other command types and unknown screen keys are
     * ignored. The take-picture key requires transitionData to be a Uri, or the cast throws.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
                is Forward -> when (command.screenKey) {
                    "deposit_take_picture_screen" -> takePicture(command.transitionData as Uri)
                    "deposit_image_gallery_screen" -> takeImageGallery()
                    "deposit_pdf_gallery_screen" -> takePDFGallery()
                }
            }
        }
    }

    /**
     * Each request builds a new factory from two injected instances and the total-size limit read
     * from the intent.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            DepositDocumentViewModelFactory(instance(), instance(), intent.getIntExtra(TOTAL_SIZE, DEFAULT_MAX_TOTAL_SIZE))
        }
    }

    override val router: Router get() {
        return routerLocal
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit_document)

        // Set the toolbar
        toolbar.title = getString(R.string.attached_doc_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { routerLocal.exit() }
        // Clearing first keeps the validate item from being added twice if the toolbar already
        // holds a menu.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_validate)
        toolbar.setOnMenuItemClickListener {
            // Every item click is reported as consumed, but only the validate item starts a check
            // of the list as it stands now.
            if (it?.itemId == R.id.menu_validate)
                viewModel.checkDocuments(adapter.getCurrentList())
            true
        }

        recyclerViewFiles.adapter = adapter
        // With no files extra the list starts empty. A recreated screen takes the list it saved.
        var files = savedInstanceState?.getParcelable<AppDocuments>(ARG_FILES) ?: intent.getParcelableExtra<AppDocuments>(ARG_FILES)
        // A null value here means neither the saved state nor the intent held documents, so the
        // adapter keeps its initial list.
        if (files != null) {
            adapter.submitList(files.files)
        }

        // The view model is retained across configuration changes, so a recreated screen gets the
        // same instance and its stored states.
        viewModel = ViewModelProviders
            .of(this, factory)
            .get(DepositDocumentViewModel::class.java)

        // debounce emits only after 150 ms without another click, so a burst of taps opens one
        // dialog; debounce delivers on a background scheduler, hence observeOn the main thread
        // before building the dialog. AutoDispose ends the subscription with the screen's scope.
        add_file
            .clicks()
            .debounce(150L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The array order fixes the indices matched below: 0 is image, 1 is PDF, 2 is
                // camera picture.
                val items = arrayOf(
                    getString(R.string.deposit_alert_take_image),
                    getString(R.string.deposit_alert_take_pdf),
                    getString(R.string.deposit_alert_take_picture))
                val dialog = AlertDialog.Builder(this)
                    .setTitle(R.string.deposit_alert_title)
                    .setItems(items) { _, which ->
                        when (which) {
                            2 -> viewModel.input.takePicture(applicationContext)
                            0 -> viewModel.input.takeImage()
                            1 -> viewModel.input.takePdf()
                        }
                    }
                    .create()
                dialog.show()
            }

        // The saved list already holds the file of a success that a recreated screen is given again.
        val handledState = savedInstanceState?.let { viewModel.output.getNewImageViewState().value as? StateSuccess<*> }
        // With a restored list of [a, b] and a replayed success carrying b, the identity check
        // drops it instead of producing [a, b, b].
        viewModel.output.getNewImageViewState().observe(this, Observer { it?.takeIf { state -> state !== handledState }?.let { state -> handleNewState(state) } })
        viewModel.output.checkDatas().observe(this, Observer { it?.let { state -> handleCheckDataState(state) } })

        // Max size
        nbFileMax.text = DepositDocumentViewModel.MAX_FILES.toString()
        sizeMaxByFile.text =
            getString(R.string.add_file_authorize_size_max_description, DepositDocumentViewModel.MAX_FILE_SIZE)
        totalSizeMax.text =
            getString(R.string.add_file_authorize_size_max_total_description, intent.getIntExtra(TOTAL_SIZE, DEFAULT_MAX_TOTAL_SIZE))
    }

    /**
     * Handle each state of validation
     *
     * @param state The current the state
     */
    private fun handleCheckDataState(state: ViewState) {
        // Error dialogs appear only when intMessage is set; it is converted to an Int string
        // resource id. States other than error and success are ignored.
        when (state) {
            is StateError -> {
                state.intMessage?.let {
                    AlertDialog.Builder(this)
                        .setMessage(it.toInt())
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }
            is StateSuccess<*> -> {
                // Hands the current adapter list back through the router under result code 5.
                routerLocal.exitWithResult(5, AppDocuments(adapter.getCurrentList()))
            }
            else -> {}
        }
    }

    /**
     * Handle each state of the screen
     *
     * @param state The current the state
     */
    private fun handleNewState(state: ViewState) {
        // Loading shows the spinner; error and success hide it again.
        when (state) {
            is StateLoading -> add_doc_loading.visibility = View.VISIBLE
            is StateError -> {
                add_doc_loading.visibility = View.GONE
                state.intMessage?.let {
                    val intMessage = it.toInt()
                    val anyMessage = state.data
                    // An error without data hides the spinner without showing anything, because
                    // the message resource is formatted with data as its argument.
                    if (anyMessage != null) {
                        AlertDialog.Builder(this)
                            .setMessage(getString(intMessage, anyMessage))
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
            }
            is StateSuccess<*> -> {
                add_doc_loading.visibility = View.GONE
                // data must be a ProcessedFile. A new list is built rather than changing the
                // current one, for example [a, b] plus c gives [a, b, c].
                adapter.submitList(adapter.getCurrentList() + (state.data as ProcessedFile))
            }
            else -> {}
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this back in preference to the intent extra, so files added on this
        // screen survive recreation.
        outState.putParcelable(ARG_FILES, AppDocuments(adapter.getCurrentList()))
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Cicerone holds commands sent while no navigator is set and applies them when one is set
        // again, so a command sent while the screen is paused runs after it resumes.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun takePicture(uri: Uri) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Nothing happens if no camera app can handle the intent. The camera writes to the given
        // Uri, and onActivityResult reads the view model's pictureUri rather than the returned
        // data.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(takePictureIntent, REQUEST_PICTURE)
        }
    }

    private fun takeImageGallery() {
        val intent: Intent
        // Below KitKat the generic content picker is filtered by the image type. From KitKat the
        // document picker takes any type, narrowed by the EXTRA_MIME_TYPES list to JPEG variants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        } else {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpeg", "image/jpg"))
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
    }

    /**
     * Same picker setup as takeImageGallery, but limited to PDF in both branches.
     */
    private fun takePDFGallery() {
        val intent: Intent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/pdf"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        } else {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.type = "application/pdf"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(intent, REQUEST_PDF_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results that are not OK, such as a cancel, fall through both branches and are ignored.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            viewModel.input.onPictureSelected(this, viewModel.pictureUri!!)
        } else if (resultCode == RESULT_OK) {
            val imageUri = data?.data
            val contentResolver = applicationContext.contentResolver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data != null && data.data != null) {
                // On KitKat and above the read grant on the picked Uri is made persistable, so the
                // file stays readable beyond this result.
                contentResolver.takePersistableUriPermission(data.data!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            if (imageUri != null) {
                Timber.d(imageUri.toString())
                // An OK result with a Uri under any other request code is only logged.
                when (requestCode) {
                    REQUEST_IMAGE_GALLERY -> viewModel.input.onImageSelected(this, imageUri)
                    REQUEST_PDF_GALLERY -> viewModel.input.onPdfSelected(this, imageUri)
                }
            } else {
                Toast.makeText(this, R.string.deposit_form_error_getting_file, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Asks for confirmation before removing anything; cancel leaves the list unchanged.
     */
    override fun onLongClick(appFile: ProcessedFile, position: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.remove_document_title)
            .setMessage(R.string.remove_document_description)
            .setPositiveButton(R.string.yes) { _, _ ->
                val files = mutableListOf<ProcessedFile>()
                // Rebuilds the list without the item at position, copying each remaining item. For
                // example [a, b, c] with position 1 becomes copies of [a, c].
                for (i in 0 until adapter.getCurrentList().size) {
                    if (i != position) {
                        files.add(adapter.getCurrentList()[i].copy())
                    }
                }
                adapter.submitList(files)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.clean()
    }
}
