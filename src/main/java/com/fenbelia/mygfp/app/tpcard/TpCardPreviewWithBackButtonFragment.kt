/*
 * Shows a PDF file delivered by TpCardPreviewViewModel in a viewer, with loading, error and
 * placeholder states and a toolbar action to share it. onViewCreated obtains the view model
 * through the factory bound in provideOverridingModule and wires the toolbar and error label.
 * onResume re-subscribes to the view model's viewState and requests a load. handleViewState
 * renders each state and keeps the latest file in tpCard, which share then sends to another app.
 * Back presses from the toolbar or the system are forwarded to the view model's input.
 */
package com.fenbelia.mygfp.app.tpcard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.fragment_tp_card_with_back_button_preview.*
import java.io.File

class TpCardPreviewWithBackButtonFragment : BaseFactoryFragment(), BackButtonListener {
    private lateinit var viewModel: TpCardPreviewViewModel
    private var shouldBeLoaded = false

    private var tpCard: File? = null

    /**
     * The factory is registered under the name returned by factoryName, and the provider builds a
     * new one each time it is resolved; the use case comes from the surrounding Kodein bindings.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                // Throws if the fragment has no parent or the parent does not implement
                // RouterProvider.
                val router = (parentFragment as RouterProvider).router
                TpCardPreviewViewModelFactory(router, instance())
            }
        }
    }

    override val factoryName: String get() {
        return "tp_card_preview_activity_screen"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tp_card_with_back_button_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to this fragment reuses an existing view model across configuration changes, so
        // the factory runs only when none exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(TpCardPreviewViewModel::class.java)

        toolbar.title = getString(R.string.profile_tp_card_detail)
        context?.let { toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back) }
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_share)
        // Returning true consumes the click for every menu item, but only the share item acts.
        toolbar.setOnMenuItemClickListener {
            if (it?.itemId == R.id.menu_share) {
                share()
            }
            true
        }

        // Hides the label before retrying so a new load starts from a clean screen.
        errorLabel.setOnClickListener {
            errorLabel.visibility = View.GONE
            viewModel.retry()
        }
    }

    override fun onResume() {
        super.onResume()
        // Without this removal, every resume would stack another observer; the new observer still
        // receives the latest state LiveData holds.
        viewModel.output.viewState.removeObservers(this)
        viewModel.output.viewState.observe(this, Observer {
            it?.let { viewState -> handleViewState(viewState) }
        })
        // Runs on every resume, not just the first, so returning to the screen reloads the card.
        viewModel.input.load()
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> loadingBar.show()
            is StateSuccess<*> -> {
                loadingBar.hide()
                // A success with null data means there is no card: the placeholder shows and share
                // has nothing to send.
                if (viewState.data != null) {
                    // Stored before rendering, so a file the viewer fails to show can still be
                    // shared.
                    tpCard = viewState.data as File
                    pdfView.visibility = View.VISIBLE

                    // Rendering errors reported through onError and exceptions thrown right away
                    // end in the same error UI.
                    try {
                        pdfView
                            .fromFile(viewState.data as File)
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
                // An error without a message resource only hides the loading bar and leaves the
                // label hidden.
                viewState.intMessage?.let {
                    errorLabel.setText(it)
                    errorLabel.visibility = View.VISIBLE
                }
            }

            else -> {}
        }
    }

    private fun share() {
        // Does nothing when no file has been loaded.
        tpCard ?.let {
            val shareFileIntent = Intent(Intent.ACTION_SEND)
            // The read grant lets the receiving app open the content URI.
            shareFileIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            context?.let {
                // FileProvider turns the file into a content URI under this authority; it throws
                // if the file lies outside the paths configured for that provider.
                val fileUri: Uri = FileProvider.getUriForFile(it, "fr.gan.gansante.fileprovider", tpCard!!)
                shareFileIntent.type = "application/pdf"
                shareFileIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                shareFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(Intent.createChooser(shareFileIntent, getString(R.string.share_title)))
        }
    }

    /**
     * Returns true so the back press is consumed here and navigation is left to the view model.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    companion object {
        /**
         * Stores the given name in the fragment arguments under "extra_name".
         */
        fun newInstance(name: String): TpCardPreviewWithBackButtonFragment {
            return TpCardPreviewWithBackButtonFragment().apply {
                arguments =
                    Bundle().apply {
                        putString("extra_name", name)
                    }
            }
        }
    }
}
