/*
 * Shows a PDF card file to the user and lets it be shared. The fragment binds a ViewModel factory
 * built from the parent fragment's router and a UserUseCase, gets the TpCardPreviewViewModel in
 * onViewCreated and draws each ViewState it emits as the loading bar, the PDF view, a placeholder
 * or an error label. onResume asks the ViewModel to load, and a tap on the error label asks it to
 * retry. The file from the last successful state is kept in tpCard so that share can send it
 * through a content URI.
 */
package com.fenbelia.mygfp.app.tpcard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.widget.ContentLoadingProgressBar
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
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.barteksc.pdfviewer.PDFView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import java.io.File

class TpCardPreviewFragment : BaseFactoryFragment(), BackButtonListener {
    override val factoryName: String
        get() = "tp_card_preview_screen"

    /**
     * The factory is bound under factoryName, and the parent fragment must implement
     * RouterProvider or the cast throws when the provider runs.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with
            provider {
                val router = (parentFragment as RouterProvider).router
                val userUseCase = instance<UserUseCase>()
                TpCardPreviewViewModelFactory(router, userUseCase)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_tp_card_preview, container, false)

    private lateinit var viewModel: TpCardPreviewViewModel
    /**
     * Holds the file from the latest success that carried data, and is reset to null otherwise, in
     * which case share does nothing.
     */
    private var tpCard: File? = null
    private var shouldBeLoaded: Boolean = false

    companion object {
        fun newInstance(name: String) = TpCardPreviewFragment().apply {
            arguments = Bundle().apply {
                putString("extra_name", name)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, factory).get(TpCardPreviewViewModel::class.java)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, and null
        // states are skipped.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer {
            it?.let { handleViewState(it) }
        })
        // The label is hidden before retrying so that the old error is not left on screen while
        // the new attempt runs.
        requireView().findViewById<TextView>(R.id.errorLabel)
            .setOnClickListener {
                with(requireView().findViewById<TextView>(R.id.errorLabel)) {
                    visibility = View.GONE
                }
                viewModel.retry()
            }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, but the ViewModel's load only triggers its first call, so
        // coming back to the screen does not fetch again.
        viewModel.input.load()
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).show()
            }

            is StateSuccess<*> -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
                // A success that carries no file goes to the placeholder branch below.
                if (viewState.data != null) {
                    tpCard = viewState.data as File?
                    requireView().findViewById<PDFView>(R.id.pdfView).apply {
                        visibility = View.VISIBLE
                        try {
                            // There are two failure paths. A rendering error reported later by the
                            // PDF library goes to onError, while an exception thrown while setting
                            // up the load is caught below, which also sets the tp_card_error text.
                            fromFile(viewState.data as File)
                                .onError {
                                    requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
                                    requireView().findViewById<TextView>(R.id.errorLabel).apply {
                                        visibility = View.VISIBLE
                                    }
                                    requireView().findViewById<PDFView>(R.id.pdfView).apply {
                                        visibility = View.GONE
                                    }
                                }
                                .load()
                            shouldBeLoaded = true
                        } catch (t: Exception) {
                            requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
                            requireView().findViewById<TextView>(R.id.errorLabel).apply {
                                setText(R.string.tp_card_error)
                            }
                            requireView().findViewById<TextView>(R.id.errorLabel).apply {
                                visibility = View.VISIBLE
                            }
                            requireView().findViewById<PDFView>(R.id.pdfView).apply {
                                visibility = View.GONE
                            }
                        }
                    }
                } else {
                    tpCard = null
                    requireView().findViewById<TextView>(R.id.placeholderLabel).apply {
                        visibility = View.VISIBLE
                    }
                }
            }

            is StateError -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
                // The bar is hidden on every error, but the label only appears when the error
                // carries a string resource id.
                viewState.intMessage?.let {
                    requireView().findViewById<TextView>(R.id.errorLabel).apply {
                        setText(it)
                    }
                    requireView().findViewById<TextView>(R.id.errorLabel).apply {
                        visibility = View.VISIBLE
                    }
                }
            }

            else -> {}
        }
    }

    fun share() {
        tpCard?.let {
            val intent = Intent(Intent.ACTION_SEND).apply {
                // The read grant lets the receiving app open the URI. getUriForFile throws
                // IllegalArgumentException when the authority matches no declared FileProvider or
                // the file lies outside its configured paths.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                context?.let { context ->
                    val uri = FileProvider.getUriForFile(context, "fr.gan.gansante.fileprovider", it)
                    type = "application/pdf"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
        }
    }

    /**
     * Hands navigation to the ViewModel and returns true to report the press as handled.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }
}
