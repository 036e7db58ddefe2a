/*
 * Shows an image produced by the view model from the string passed in the `ARG_DATA_MATRIX` extra,
 * with a two-part styled heading above it. A Kodein override binds the view-model factory under
 * `factoryName`, passing the extra or "" when it is absent. The activity reacts to the view
 * model's `viewState`: loading shows the bar, success shows the Bitmap, and an error shows its
 * message in a dialog. Back presses and the toolbar arrow both go to `viewModel.input`. The local
 * navigator attached while the activity is resumed turns a `Back` command into `finish()`.
 */
package com.fenbelia.mygfp.app.tpcard.common.datamatrix

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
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

import kotlinx.android.synthetic.main.activity_data_matrix.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class DataMatrixActivity : BaseActivity(), RouterProvider {

    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()
    private lateinit var viewModel: DataMatrixViewModel

    /**
     * Only `Back` is handled; any other command is ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
            }
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with
            provider {
                // A missing extra gives "", so the factory always receives a non-null string.
                DataMatrixViewModelFactory(instance(), instance(), intent.getStringExtra(ARG_DATA_MATRIX) ?: "")
            }
    }

    override val factoryName: String
        get() = "data_matrix"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_matrix)
        // The view model comes from `ViewModelProviders`, so it outlives configuration changes
        // while the activity is rebuilt around it.
        viewModel = ViewModelProviders.of(this, factory).get(DataMatrixViewModel::class.java)
        toolbar.title = getString(R.string.data_matrix_title)
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back))
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }
        val title1 = getString(R.string.data_matrix_title_1)
        val title2 = getString(R.string.data_matrix_title_2)
        // If either font is null, the `!!` throws and the catch falls back to the same text
        // without spans; a font lookup that throws also lands there.
        try {
            val spanTypefaceTitle: Typeface? = ResourcesCompat.getFont(this, R.font.maven_pro_bold)
            val spanTypefaceRegular: Typeface? = ResourcesCompat.getFont(this, R.font.maven_pro)
            val builder = SpannableStringBuilder()
            builder.append(title1).append(" ")
            // For example, with title1 "Scan" (length 4), the bold span covers 0 to 4, the space
            // sits at 4, and the regular span runs from 5 to the end after title2 is appended.
            builder.setSpan(CustomTypefaceSpan("", spanTypefaceTitle!!), 0, title1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(title2)
            builder.setSpan(CustomTypefaceSpan("", spanTypefaceRegular!!), title1.length + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            topTitle.text = builder
        } catch (e: Exception) {
            val builder = SpannableStringBuilder()
            builder.append(title1).append(" ").append(title2)
            topTitle.text = builder
        }
        viewModel.output.viewState.observe(this, Observer {
            // Null states are skipped; only non-null ones reach `handleViewState`.
            it?.let { state ->
                handleViewState(state)
            }
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                loadingBar.show()
            }
            is StateSuccess<*> -> {
                loadingBar.hide()
                // This branch expects the success data to be a Bitmap.
                qrCodeImage.setImageBitmap(viewState.data as Bitmap)
            }
            is StateError -> {
                loadingBar.hide()
                // A null message only hides the bar, and no dialog appears.
                viewState.message?.let {
                    AlertDialog.Builder(this)
                        .setMessage(it)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }

            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only while resumed; commands issued while it is detached are
        // held by Cicerone until the next attach.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * `super` is not called, so the activity closes only if the view model's handling leads to a
     * `Back` command through this router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * Exposes the injected router, the one whose commands go to the navigator attached above.
     */
    override val router: Router
        get() = routerLocal

    companion object {
        const val ARG_DATA_MATRIX = "arg_data_matrix"
    }
}
