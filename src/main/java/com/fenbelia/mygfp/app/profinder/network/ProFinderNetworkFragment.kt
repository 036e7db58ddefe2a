/*
 * Shows one network entry: a toolbar, a label styled from a "##"-split string resource, an icon
 * from the view model's value object, and a button that opens a URL in a Custom Tab. A button
 * click stores a configured Custom Tabs builder and asks the view model to fetch details. The view
 * model's view state then drives the screen: loading disables the button and shows a spinner, an
 * error shows a dialog, and success launches the URL. The view model must be set in onViewCreated
 * before onActivityCreated starts observing it.
 */
package com.fenbelia.mygfp.app.profinder.network

import android.net.Uri
import android.os.Bundle
import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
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
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

/**
 * Handles back presses itself and gets its view model factory from the Kodein module below, looked
 * up by factoryName.
 */
class ProFinderNetworkFragment : BaseFactoryFragment(), BackButtonListener {

    companion object {
        private const val EXTRA_DATA = "extra-data"

        /**
         * The value object is stored under EXTRA_DATA, which is the key the injection module reads
         * back to build the view model factory.
         */
        fun newInstance(name: String, proFinderNetworkVo: ProFinderNetworkVo): ProFinderNetworkFragment {
            val fragment = ProFinderNetworkFragment()
            fragment.arguments = Bundle().apply {
                putString("extra_name", name)
                putParcelable(EXTRA_DATA, proFinderNetworkVo)
            }
            return fragment
        }
    }

    /**
     * The provider runs only when the factory is resolved. It needs a parent fragment that
     * implements RouterProvider, or the cast throws. It also needs the arguments to hold the value
     * object, or the !! throws.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {

            val router = (parentFragment as RouterProvider).router
            val proFinderUseCase: ProFinderUseCase = instance()
            val vo = arguments?.getParcelable<ProFinderNetworkVo>(EXTRA_DATA)!!

            ProFinderNetworkViewModelFactory(router, proFinderUseCase, vo)
        }
    }

    private lateinit var viewModel: ProFinderNetworkViewModel

    /**
     * Stays null until the first button click and is replaced on each click. showUrl falls back to
     * a plain builder while it is null.
     */
    private var customTabsIntentBuilder: CustomTabsIntent.Builder? = null

    /**
     * Holds the last success object that was launched, compared by reference. LiveData re-sends
     * its latest value to a new observer, so without this check a rebuilt view would open the same
     * URL again.
     */
    private var shownSuccess: ViewState? = null


    override val factoryName: String get() = "pro_finder_list_screen"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pro_finder_network, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this, factory).get(ProFinderNetworkViewModel::class.java)

        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.title_pro_finder_network)
        // The back arrow is set only while a context is attached; the title and click listener are
        // set regardless.
        context?.let {
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon =
                ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { onBackPressed() }

        try {
            context?.let {
                val bold = ResourcesCompat.getFont(it, R.font.maven_pro_bold_2)
                val medium = ResourcesCompat.getFont(it, R.font.maven_pro_medium_2)
                // The label resource must split on "##" into at least seven pieces. With fewer,
                // indexing throws and the catch below shows the whole string with the markers
                // removed. Pieces alternate medium and bold, starting medium: even indices are
                // medium, odd indices are bold.
                val prefix = getString(R.string.pro_finder_network_label).split("##")
                // Each piece is appended and then spanned from s.length minus the piece length to
                // the end, so each span covers only that piece. For pieces "Go ", "pro", " now":
                // the first span is 0..3, and after appending "pro" the length is 6, so the second
                // span is 3..6.
                val s = SpannableStringBuilder()
                s.append(prefix[0])
                // If either font fails to load, the !! throws and the catch shows the plain label
                // instead.
                s.setSpan(CustomTypefaceSpan("", medium!!),
                    0,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                s.append(prefix[1])
                s.setSpan(
                    CustomTypefaceSpan("", bold!!),
                    s.length - prefix[1].length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s.append(prefix[2])
                s.setSpan(
                    CustomTypefaceSpan("", medium),
                    s.length - prefix[2].length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s.append(prefix[3])
                s.setSpan(
                    CustomTypefaceSpan("", bold),
                    s.length - prefix[3].length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s.append(prefix[4])
                s.setSpan(
                    CustomTypefaceSpan("", medium),
                    s.length - prefix[4].length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s.append(prefix[5])
                s.setSpan(
                    CustomTypefaceSpan("", bold),
                    s.length - prefix[5].length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                s.append(prefix[6])
                s.setSpan(
                    CustomTypefaceSpan("", medium),
                    s.length - prefix[6].length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Any pieces after index 6 are not shown in the styled label.
                requireView().findViewById<TextView>(R.id.proFinderNetworkLabel).text = s

            }
        } catch (e: Exception) {
            // Fall back to the plain label when the styled one can't be built
            requireView().findViewById<TextView>(R.id.proFinderNetworkLabel).text =
                getString(R.string.pro_finder_network_label).replace("##", "")
        }

        // The icon is a drawable resource id carried by the value object.
        requireView().findViewById<ImageView>(R.id.proFinderNetworkIcon)
            .setImageResource(viewModel.proFinderNetworkVo.icon)
        // Each click builds a fresh builder with the accent toolbar colour and a visible page
        // title. The builder is stored before fetchDetails so that a success state launches the
        // URL with it.
        requireView().findViewById<TextView>(R.id.proFinderNetworkButton)
            .setOnClickListener {
                CustomTabsIntent.Builder().apply {
                    context?.let {
                        setToolbarColor(ContextCompat.getColor(it, R.color.colorAccent))
                    }
                    setShowTitle(true)
                }.also {
                    customTabsIntentBuilder = it
                    viewModel.fetchDetails()
                }
            }

        // The screen starts idle, with the button enabled and the spinner gone.
        showProgress(false)

        // Tints the spinner's indeterminate drawable with the loading colour.
        requireView().findViewById<ProgressBar>(R.id.launch_url_progress).indeterminateDrawable
            .setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.loadingButton),
                PorterDuff.Mode.SRC_IN
            )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed; null
        // states are skipped.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            viewState?.let { handleViewState(it) }
        })
    }

    /**
     * Loading shows progress. An error hides progress and shows the resolved message, if there is
     * one. A success opens its data as a URL once per distinct state object; that data must be a
     * String or the cast throws. Any other state is ignored.
     */
    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                showProgress(true)
            }
            is StateError -> {
                showStateError(viewState.intMessage?.let { getString(it) })
            }
            is StateSuccess<*> -> {
                if (viewState !== shownSuccess) {
                    shownSuccess = viewState
                    showUrl(viewState.data as String)
                }
            }
            else -> {}
        }
    }

    /**
     * The button is always enabled in the opposite state to the spinner's visibility, which blocks
     * a second fetch while one is in flight.
     */
    private fun showProgress(show: Boolean) {

        if (show) {
            requireView().findViewById<TextView>(R.id.proFinderNetworkButton).isEnabled = false
            requireView().findViewById<ProgressBar>(R.id.launch_url_progress).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.proFinderNetworkButton).isEnabled = true
            requireView().findViewById<ProgressBar>(R.id.launch_url_progress).visibility =
                View.GONE

        }
    }

    /**
     * With a null message only the progress is hidden, and no dialog appears.
     */
    private fun showStateError(error: String?) {
        showProgress(false)
        error?.let {
            AlertDialog.Builder(requireActivity())
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Progress is hidden first. The URL is launched only if a context is still attached; otherwise
     * nothing opens.
     */
    private fun showUrl(url: String) {
        showProgress(false)
        (customTabsIntentBuilder ?: CustomTabsIntent.Builder()).build().also {
            context?.let { ctx ->
                it.launchUrl(
                    ctx,
                    Uri.parse(url)
                )
            }
        }
    }

    /**
     * Navigation is passed to the view model's input, and returning true marks the press as
     * handled. The toolbar arrow uses this same path.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

}
