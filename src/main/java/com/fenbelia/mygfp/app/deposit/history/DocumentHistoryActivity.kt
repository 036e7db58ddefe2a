/*
 * Shows the deposit document history screen. It registers a factory for its view model, fills the
 * toolbar and a styled header, and draws the view model's view state through
 * DocumenHistoryController. Loading, success and error states each set flags on the controller and
 * then ask it to rebuild. Both back paths go to the view model's input. The router then sends
 * commands to a Cicerone navigator that is attached only between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.deposit.history

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.documents.DocumentDtoList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_document_history.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class DocumentHistoryActivity : BaseActivity(), RouterProvider {
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // Registered under the name returned by factoryName, so the factory used in onCreate
            // builds DocumentHistoryViewModel from three injected dependencies.
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                DocumentHistoryViewModelFactory(
                    instance(),
                    instance(),
                    instance()
                )
            }
        }
    }

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            // Only Back is acted on, and it closes the activity. Any other command is ignored.
            when (command) {
                is Back -> finish()
            }
        }
    }

    private lateinit var viewModel: DocumentHistoryViewModel
    private lateinit var controller: DocumenHistoryController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_history)
        viewModel = ViewModelProviders.of(this, factory).get(DocumentHistoryViewModel::class.java)

        // The synthetic view references work only after setContentView has inflated the layout.
        toolbar.title = getString(R.string.document_history_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // Back goes through the view model instead of finishing here, so the close arrives as a
        // Back command on the navigator.
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        setHeader()
        // Tapping the error row's button calls viewModel.retry, which re-runs the load.
        controller = DocumenHistoryController(View.OnClickListener { viewModel.retry() })
        recyclerView.layoutManager = LinearLayoutManager(this.recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        viewModel.output.viewState.observe(this, Observer {
            // Null emissions are skipped.
            it?.let { handleViewState(it) }
        })
    }

    // The header string holds five parts separated by "##", styled with alternating fonts
    private fun setHeader() {
        // Each segment's span starts at the builder length minus that segment's length, so it
        // covers only the text just appended. The segments alternate medium, bold, medium, bold,
        // medium. Two failures are caught below: fewer than five parts gives an index error, and a
        // missing font fails on !!.
        try {
            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mediumFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            val text = getString(R.string.document_history_header)
            val texts = text.split("##")
            val textFinal = SpannableStringBuilder()

            textFinal.append(texts[0])
            textFinal.setSpan(CustomTypefaceSpan("", mediumFont!!), 0, textFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textFinal.append(texts[1])
            // For example, if texts[0] is "Ab" and texts[1] is "cde", the length becomes 5 and the
            // bold span covers 2 to 5.
            textFinal.setSpan(CustomTypefaceSpan("", boldFont!!), textFinal.length - texts[1].length, textFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textFinal.append(texts[2])
            textFinal.setSpan(CustomTypefaceSpan("", mediumFont), textFinal.length - texts[2].length, textFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textFinal.append(texts[3])
            textFinal.setSpan(CustomTypefaceSpan("", boldFont), textFinal.length - texts[3].length, textFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            textFinal.append(texts[4])
            textFinal.setSpan(CustomTypefaceSpan("", mediumFont), textFinal.length - texts[4].length, textFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            document_history_header.text = textFinal
        } catch (e: Exception) {
            // Falls back to the unstyled text with the separators removed.
            document_history_header.text = getString(R.string.document_history_header).replace("##", "")
        }
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                // Clears any earlier error, so the error row is hidden while loading.
                controller.error = false
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                // Success data for this screen must be a DocumentDtoList; any other type throws
                // ClassCastException.
                val data = viewState.data as DocumentDtoList
                controller.showPlaceHolder = data.documents.isEmpty()
                // On an empty result the placeholder is shown and the earlier data is kept as it
                // was.
                if (data.documents.isNotEmpty()) controller.data = data.documents
                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                // The previously loaded rows stay in place, and the error row is added below them.
                controller.error = true
                controller.loading = false
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }
            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * The hardware back button takes the same route as the toolbar arrow.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override val router: Router
        get() = routerLocal
    /**
     * Must match the name used for the factory binding in provideOverridingModule.
     */
    override val factoryName: String
        get() = "deposit_history_screen"
}
