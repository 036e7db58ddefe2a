/*
 * Shows a card PDF that a view model loads, with a toolbar back arrow, a share menu entry and an
 * error label that retries when tapped. The view model's state drives the screen: loading shows
 * the progress bar, success with a file renders it in the PDF view and keeps it for sharing,
 * success without data shows a placeholder, and an error shows its message. Observation and
 * loading restart on every resume. A local navigator that handles only Back, by finishing, is
 * attached from onResumeFragments until onPause.
 */
package com.fenbelia.mygfp.app.tpcard

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import java.io.File
import kotlinx.android.synthetic.main.fragment_tp_card_with_back_button_preview.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class TpCardPreviewActivity : BaseActivity(), RouterProvider {

    override val factoryName: String
        get() = "tp_card_preview_activity_screen_activity"

    private val routerLocal: Router by injector.instance()
    override val router: Router
        get() = routerLocal

    private val navigatorHolder: NavigatorHolder by injector.instance()

    private lateinit var viewModel: TpCardPreviewViewModel

    private var shouldBeLoaded = false
    private var tpCard: File? = null

    /**
     * The two instance() arguments are resolved by type from the injector each time the provider
     * runs.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            TpCardPreviewViewModelFactory(
                    instance(),
                    instance()
            )
        }
    }

    /**
     * Only Back is handled, by closing the activity; every other command the router sends is
     * ignored.
     */
    private val navigator: Navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            if (command is Back) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_tp_card_with_back_button_preview)

        viewModel = ViewModelProviders.of(this, factory).get(TpCardPreviewViewModel::class.java)

        toolbar.title = getString(R.string.profile_tp_card_detail)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        toolbar.inflateMenu(R.menu.menu_share)
        toolbar.setOnMenuItemClickListener {
            when (it?.itemId) {
                R.id.menu_share -> {
                    share()
                }
            }
            true

        }

        // Tapping the error hides it and asks the view model to retry, and the state that follows
        // redraws the screen.
        errorLabel.setOnClickListener {
            errorLabel.visibility = View.GONE
            viewModel.retry()
        }
    }

    override fun onResume() {
        super.onResume()
        // Observers are cleared first because onResume runs on every return to the screen; without
        // this, each resume would add another observer and each state would be handled several
        // times.
        viewModel.output.viewState.removeObservers(this)
        viewModel.output.viewState.observe(this, Observer {
            it?.let {
                handleViewState(it)
            }
        })
        // Load is requested on every resume, not only the first one.
        viewModel.input.load()
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                loadingBar.show()
            }
            is StateSuccess<*> -> {
                loadingBar.hide()
                if (viewState.data != null) {
                    // The file is kept so share() has something to send; it is cleared when a
                    // success carries no data, which turns sharing into a no-op.
                    tpCard = viewState.data as File
                    pdfView.visibility = View.VISIBLE
                    try {
                        // Rendering failures arrive either later through onError or at once
                        // through the catch, and both replace the PDF view with the error label.
                        pdfView.fromFile(viewState.data as File)
                                .onError {
                                    loadingBar.hide()
                                    errorLabel.visibility = View.VISIBLE
                                    pdfView.visibility = View.GONE
                                }
                                .load()
                        shouldBeLoaded = true
                    } catch (e: Exception) {
                        loadingBar.hide()
                        errorLabel.visibility = View.VISIBLE
                        pdfView.visibility = View.GONE
                    }
                } else {
                    tpCard = null
                    placeholderLabel.visibility = View.VISIBLE
                }
            }
            is StateError -> {
                loadingBar.hide()
                // An error without a message resource only hides the progress bar and shows
                // nothing else.
                viewState.intMessage?.let {
                    errorLabel.setText(it)
                    errorLabel.visibility = View.VISIBLE
                }
            }

            else -> {}
        }
    }

    /**
     * Does nothing until a file is loaded; after that it sends the file as a PDF content URI from
     * the FileProvider through a chooser and grants the receiving app read access.
     */
    private fun share() {
        tpCard?.let {
            val share = Intent(Intent.ACTION_SEND)
            share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val uri = FileProvider.getUriForFile(this, "fr.gan.gansante.fileprovider", it)
            share.type = "application/pdf"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(Intent.createChooser(share, getString(R.string.share_title)))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.input.onBackPressed()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Because it is attached here and detached in onPause, router commands reach this
        // activity's navigator only while it is in the foreground.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }
}
