/*
 * Deposit screen that lists deposit forms in a RecyclerView built by DepositController and lets
 * the user add files from the image gallery, the PDF picker or the camera. User actions go to
 * DepositViewModel.input. The view model answers in two ways: through Cicerone router commands,
 * which the navigator below turns into activities and picker intents, and through four ViewState
 * LiveData streams, which the handle* methods render. A picker's result comes back in
 * onActivityResult, which hands the chosen Uri back to the view model. The navigator is attached
 * only between onResumeFragments and onPause, so commands are applied only while the screen is
 * resumed.
 */
package com.fenbelia.mygfp.app.deposit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateFormSuccess
import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateLoadingForm
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.withBoldPart
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.form.DepositFormActivity
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.floatingactionbutton.FloatingActionButton

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

import timber.log.Timber

/**
 * factoryName is the tag under which provideOverridingModule binds this screen's ViewModel
 * factory, and onCreate passes the inherited factory to ViewModelProviders.
 */
class DepositActivity() : BaseActivity() {

    /**
     * Injected lazily by Kodein; it is read only when the navigator is attached and detached.
     */
    private val navigatorHolder: NavigatorHolder by injector.instance()
    /**
     * Assigned in onCreate; the navigator and every observer read it, and they can only run after
     * that assignment.
     */
    private lateinit var viewModel: DepositViewModel
    /**
     * Assigned once in onCreate; the retry listener refers to this field, which is safe because
     * the listener only fires after the assignment.
     */
    private lateinit var controller: DepositController

    /**
     * Turns router commands into Android actions; any unknown command type or screen key is
     * silently ignored.
     */
    private val navigator = object : Navigator {

        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    // Back closes the screen without setting a result.
                    finish()
                }
                is Forward -> {
                    // Screen keys are plain strings and must match exactly the keys the view model
                    // sends through its router.
                    when (command.screenKey) {
                        "deposit_form_screen" -> {
                            // The type of transitionData picks the newInstance overload. A
                            // ProcessedFile opens the form with REQUEST_ADD and the current item id. A
                            // DepositForm opens it with REQUEST_EDIT. Any other type is ignored.
                            if (command.transitionData is ProcessedFile) {
                                val itemId = viewModel.currentItemId
                                startActivity(
                                    DepositFormActivity.newInstance(
                                        this@DepositActivity,
                                        DepositViewModel.REQUEST_ADD,
                                        itemId,
                                        command.transitionData as ProcessedFile,
                                        viewModel.depositParam
                                    )
                                )
                            } else if (command.transitionData is DepositForm) {
                                startActivity(
                                    DepositFormActivity.newInstance(
                                        this@DepositActivity,
                                        DepositViewModel.REQUEST_EDIT,
                                        command.transitionData as DepositForm,
                                        viewModel.depositParam
                                    )
                                )
                            }
                        }
                        "deposit_pdf_gallery_screen" -> {
                            takePDFGallery()
                        }
                        "deposit_image_gallery_screen" -> {
                            takeImageGallery()
                        }
                        "deposit_take_picture_screen" -> {
                            // transitionData must be a Uri here or the cast throws; the camera app
                            // writes its photo to that location.
                            takePicture(command.transitionData as Uri)
                        }
                    }
                }
                is Replace -> {
                    when (command.screenKey) {
                        "login_screen" -> {
                            // CLEAR_TASK together with NEW_TASK empties the whole task, so login
                            // becomes the only activity and the user cannot go back into this
                            // screen.
                            val intent = Intent(this@DepositActivity, LoginActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent)
                            finish()
                        }
                    }
                }

            }


        }
    }

    override val factoryName: String
        get() = "request_deposit_screen"

    /**
     * The provider builds a new factory on each request and pulls Router, FormUseCase and
     * UserUseCase from the graph.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            DepositViewModelFactory(
                instance<Router>(),
                instance<FormUseCase>(),
                instance<UserUseCase>()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The view model is scoped to this activity, so depositForms, pictureUri and the LiveData
        // survive configuration changes.
        viewModel = ViewModelProviders.of(
            this@DepositActivity,
            factory
        )
            .get(DepositViewModel::class.java)


        findViewById<Toolbar>(R.id.toolbar).setTitle(getString(R.string.title_deposit))
        findViewById<Toolbar>(R.id.toolbar).navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // If withBoldPart throws, the header falls back to the raw string with every "##" removed;
        // for example "a ##b## c" becomes "a b c".
        try {
            val str = getString(R.string.deposit_header)
            val span = str.withBoldPart(this, "##")
            findViewById<TextView>(R.id.depositHeader).text = span
        } catch (e: Exception) {
            findViewById<TextView>(R.id.depositHeader).text =
                getString(R.string.deposit_header).replace("##", "")
        }



        // The controller gets three callbacks in order: a retry click listener, a detail callback
        // for a tapped form, and a lambda that sends the forms.
        controller = DepositController(
            View.OnClickListener {
                with(controller) {
                    // The error flag is cleared and the list rebuilt before retry, so the error
                    // view disappears at once, before any new state arrives.
                    controller.error = false
                    controller.requestModelBuild()
                }
                viewModel.input.retry()
            },
            object : DepositCallback {
                override fun goToDetail(depositForm: DepositForm) {

                    viewModel.input.goToDetail(depositForm)
                }
            },
            {
                viewModel.input.send()
            }
        )
        controller.setFilterDuplicates(true)
        findViewById<RecyclerView>(R.id.recyclerViewDepositList).apply {
            layoutManager = LinearLayoutManager(this@DepositActivity)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The array order decides the `which` index below: 0 image, 1 PDF, 2 camera.
                // Reordering the options means changing the when branches too.
                val options = arrayOf<CharSequence>(
                    getString(R.string.deposit_alert_take_image),
                    getString(R.string.deposit_alert_take_pdf),
                    getString(R.string.deposit_alert_take_picture)
                )

                val builder = AlertDialog.Builder(this@DepositActivity)
                    .setTitle(R.string.deposit_alert_title)
                    .setItems(options, DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            0 -> {
                                viewModel.input.takeImage()
                            }
                            1 -> {
                                viewModel.input.takePdf()

                            }
                            2 -> {
                                // Passes the application context rather than the activity.
                                viewModel.input.takePicture(applicationContext)
                            }
                        }
                    })
                builder.create().show()
            }
        })



        // Each of the four observers skips null values, and each is bound to this activity's
        // lifecycle.
        viewModel.output.viewState.observe(this, Observer<ViewState> {
            it?.let {
                handleViewStateGetParam(it)
            }
        })

        viewModel.output.depositFormViewState.observe(this, Observer<ViewState> {
            it?.let {
                handleViewStateDepositForm(it)
            }
        })



        viewModel.output.sendViewState.observe(this, Observer<ViewState> {
            it?.let {
                handleViewStateSendForm(it)
            }
        })

        viewModel.fileViewState.observe(this, Observer<ViewState> {
            it?.let {
                handleFileViewState(it)
            }
        })
    }

    private fun handleFileViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
            }
            is StateError -> {
            }
            is StateSuccess<*> -> {
            }
            else -> {}
        }

    }

    /**
     * Attaching here and detaching in onPause means router commands are applied only while the
     * activity is resumed.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }


    /**
     * The navigator is removed before super.onPause, so no command is applied during or after the
     * pause.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // With pending forms, back first asks for confirmation; confirming calls
        // viewModel.onBackPressed directly and cancelling does nothing. With no forms, the request
        // goes through input.onBackPressed.
        if (viewModel.depositForms.isNotEmpty()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.deposit_list_alert_back_title)
                .setMessage(R.string.deposit_list_alert_back_message)
                .setPositiveButton(
                    R.string.deposit_list_alert_back_action,
                    DialogInterface.OnClickListener { _, _ ->
                        viewModel.onBackPressed()
                    })
                .setNegativeButton(R.string.cancel, null)
                .show()
        } else {
            viewModel.input.onBackPressed()
        }
    }

    /**
     * When no app can handle image capture, resolveActivity is null and nothing happens, with no
     * message to the user.
     */
    private fun takePicture(uri: Uri) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // With EXTRA_OUTPUT, the photo goes to uri and the result Intent may carry no data,
            // which is why onActivityResult reads viewModel.pictureUri for REQUEST_PICTURE.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(takePictureIntent, REQUEST_PICTURE)
        }
    }

    private fun takeImageGallery() {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.setType("*/*");
            intent.putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf("image/jpeg", "image/jpeg", "image/jpg")
            )
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(
                Intent.EXTRA_LOCAL_ONLY,
                true
            )

        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(
                Intent.EXTRA_LOCAL_ONLY,
                true
            )
        }
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
    }


    /**
     * Same structure as takeImageGallery, but both branches filter on application/pdf and the
     * result comes back under REQUEST_PDF_GALLERY.
     */
    private fun takePDFGallery() {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            intent.setType("application/pdf")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(
                Intent.EXTRA_LOCAL_ONLY,
                true
            )

        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("application/pdf")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(
                Intent.EXTRA_LOCAL_ONLY,
                true
            )
        }
        startActivityForResult(intent, REQUEST_PDF_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera result is checked first because its file location comes from the view model,
        // not from the Intent; a null pictureUri shows the error toast.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICTURE) {
            if (viewModel.pictureUri != null) {
                Timber.d(viewModel.pictureUri.toString())
                viewModel.input.onPictureSelected(this@DepositActivity, viewModel.pictureUri!!)
            } else {
                Toast.makeText(
                    this,
                    R.string.deposit_form_error_getting_file,
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else if (resultCode == Activity.RESULT_OK) {

            val fileUri: Uri? = data?.data
            if (fileUri != null) {
                Timber.d(fileUri.toString())
                when (requestCode) {
                    REQUEST_IMAGE_GALLERY -> {
                        viewModel.input.onImageSelected(this@DepositActivity, fileUri)
                    }
                    REQUEST_PDF_GALLERY -> {
                        viewModel.input.onPdfSelected(this@DepositActivity, fileUri)
                    }
                }
            } else {
                Toast.makeText(this, R.string.deposit_form_error_getting_file, Toast.LENGTH_SHORT)
                    .show()
            }


        }
    }

    /**
     * Renders the first stream: the FAB is shown only on success. On error, the controller keeps
     * intMessage so it can show it next to a retry action.
     */
    private fun handleViewStateGetParam(viewState: ViewState) {
        with(controller) {
            when (viewState) {
                is StateLoading -> {
                    findViewById<FloatingActionButton>(R.id.fab)?.hide()
                    loading = true
                    requestModelBuild()
                }
                is StateSuccess<*> -> {
                    findViewById<FloatingActionButton>(R.id.fab)?.show()
                    loading = false
                    requestModelBuild()

                }
                is StateError -> {
                    findViewById<FloatingActionButton>(R.id.fab)?.hide()
                    error = true
                    loading = false
                    intError = viewState.intMessage
                    requestModelBuild()
                }
                else -> {}
            }
        }
    }

    /**
     * depositForms here resolves to the controller's list. A success carrying a non-empty List
     * replaces the list; an empty list or other data keeps the previous items, but the list is
     * rebuilt either way.
     */
    private fun handleViewStateDepositForm(viewState: ViewState) {
        with(controller) {
            when (viewState) {
                is StateLoadingForm<*> -> {
                }
                is StateSuccess<*> -> {
                    if (viewState.data is List<*>) {
                        if ((viewState.data as List<*>).isNotEmpty()) {
                            depositForms.clear()
                            // The cast to DepositFormWrapper is unchecked; elements of another
                            // type fail only when the controller uses them.
                            depositForms.addAll((viewState.data as List<DepositFormWrapper>))
                        }

                    }
                    requestModelBuild()
                }
                is StateError -> {
                    // With both data and intMessage, the resource is a format string filled with
                    // data as an Int; for example "%d files" with data 3 gives "3 files". With
                    // only intMessage the plain string is used, and with neither the dialog has a
                    // null message.
                    val msg =
                        if (viewState.data != null && viewState.intMessage != null) String.format(
                            getString(
                                viewState.intMessage!!
                            ), viewState.data as Int
                        ) else if (viewState.intMessage != null) getString(viewState.intMessage!!) else null
                    AlertDialog.Builder(this@DepositActivity)
                        .setMessage(msg)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
                else -> {}
            }
        }
    }

    /**
     * Renders the send stream: loading hides the FAB and shows progress; success ends the progress
     * and opens a confirmation dialog; error and idle end the progress.
     */
    private fun handleViewStateSendForm(viewState: ViewState) {

        when (viewState) {
            is StateLoadingForm<*> -> {
                findViewById<FloatingActionButton>(R.id.fab)?.hide()
                showProgressToolbar(true)
            }
            is StateFormSuccess -> {
                findViewById<FloatingActionButton>(R.id.fab)?.show()
                showProgressToolbar(false)
                AlertDialog.Builder(this@DepositActivity)
                    .setTitle(R.string.deposit_list_alert_title)
                    .setMessage(R.string.deposit_list_alert_message)
                    .setOnDismissListener {
                        viewModel.onBackPressed()
                    }
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
            is StateError -> {
                findViewById<FloatingActionButton>(R.id.fab)?.show()
                showProgressToolbar(false)
            }
            is StateIdle -> {
                showProgressToolbar(false)
            }
            else -> {}
        }

    }

    /**
     * Shows or hides the send progress by setting the controller's loadingSend flag and rebuilding
     * the list.
     */
    private fun showProgressToolbar(show: Boolean) {
        with(controller) {
            loadingSend = show
            controller.requestModelBuild()
        }
    }

    companion object {
        /**
         * These codes tell onActivityResult which launch returned, so they must stay distinct from
         * one another.
         */
        const val REQUEST_PICTURE: Int = 1
        const val REQUEST_IMAGE_GALLERY: Int = 2
        const val REQUEST_PDF_GALLERY: Int = 3
    }
}
