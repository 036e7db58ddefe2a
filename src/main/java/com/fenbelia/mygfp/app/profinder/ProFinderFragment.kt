/*
 * Shows a finder screen whose list comes from a ProFinderController attached to a RecyclerView,
 * with a styled header above it. The Kodein override builds the ViewModel factory from the router
 * of the parent fragment, the use cases, and the static header and partner lists. In onViewCreated
 * the ViewModel, the header text, the controller and the RecyclerView are set up, and update()
 * starts a fetch chosen by build flavor. onActivityCreated then observes the ViewModel's view
 * state, and handleViewState turns each state into controller flags or data before rebuilding the
 * list.
 */
package com.fenbelia.mygfp.app.profinder

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.BuildConfig
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.profinder.vo.ProFinder
import com.fenbelia.mygfp.app.profinder.vo.ProFinder.ProFinderNetworkVO
import com.fenbelia.mygfp.app.profinder.vo.ProFinder.ProFinderVO
import com.fenbelia.mygfp.data.model.user.Partner
import com.fenbelia.mygfp.domain.profinder.ProFinderUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class ProFinderFragment : BaseFactoryFragment(), BackButtonListener {


    /**
     * Both of these are assigned in onViewCreated, so update() and the observer in
     * onActivityCreated depend on onViewCreated having run first.
     */
    private lateinit var viewModel: ProFinderViewModel
    private lateinit var controller: ProFinderController

    /**
     * Each flavor branch yields a single search entry; this list is passed to the factory and is
     * also what the controller shows before any fetch result arrives.
     */
    val headers by lazy {
        when (BuildConfig.FLAVOR) {
            "umen" -> listOf<ProFinder>(
                ProFinderVO(
                    titleRes = R.string.pro_finder_search_title,
                    subtitleRes = R.string.pro_finder_search_subtitle,
                    screenId = "pro_finder_search_screen",
                    iconRes = R.drawable.ic_search
                )
            )
            else -> listOf<ProFinder>(
                ProFinderVO(
                    titleRes = R.string.pro_finder_search_title,
                    subtitleRes = R.string.pro_finder_search_subtitle,
                    screenId = "pro_finder_search_screen",
                    iconRes = R.drawable.ic_search
                )
            )
        }
    }

    /**
     * The list is lazy because getString needs an attached fragment; it is first read when the
     * factory provider below runs. Each of the four entries opens the network screen with its own
     * Partner label.
     */
    val partners: MutableList<ProFinderNetworkVO> by lazy {
        mutableListOf(
            ProFinderNetworkVO(
                titleRes = R.string.pro_finder_network_title,
                subtitleRes = R.string.kalivia,
                screenId = "pro_finder_network_screen",
                iconRes = R.drawable.kalixia,
                partner = Partner(getString(R.string.kalivia_label))
            ),
            ProFinderNetworkVO(
                titleRes = R.string.pro_finder_network_title,
                subtitleRes = R.string.carteb,
                screenId = "pro_finder_network_screen",
                iconRes = R.drawable.carteb,
                partner = Partner(getString(R.string.carteb_label))
            ),
            ProFinderNetworkVO(
                titleRes = R.string.pro_finder_network_title,
                subtitleRes = R.string.itelis,
                screenId = "pro_finder_network_screen",
                iconRes = R.drawable.itelis,
                partner = Partner(getString(R.string.itelis_label))
            ),
            ProFinderNetworkVO(
                titleRes = R.string.pro_finder_network_title,
                subtitleRes = R.string.santeclair,
                screenId = "pro_finder_network_screen",
                iconRes = R.drawable.santeclair,
                partner = Partner(getString(R.string.santeclair_label))
            )
        )
    }



    // Override Kodein module
    override fun provideOverridingModule() = Kodein.Module {
        // Will override ViewModel Factory instance
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            // The host must be a parent fragment implementing RouterProvider; the cast throws if
            // there is no parent or it lacks that interface.
            val router = (parentFragment as RouterProvider).router
            val proFinderUseCase: ProFinderUseCase = instance()
            ProFinderViewModelFactory(router, proFinderUseCase, headers, partners, instance<UserUseCase>())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pro_finder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so the same instance comes back after a
        // configuration change instead of a new one being built.
        viewModel = ViewModelProviders.of(this, factory).get(ProFinderViewModel::class.java)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)

        toolbar.title = getString(R.string.title_pro_finder)


        // Any failure here, such as a missing font, a null typeface hitting !!, or a header with
        // fewer than four "##" parts, falls back to the plain header text in the catch block.
        try {
            // When context is null, nothing is set and the header keeps the text from the layout.
            context?.let { context ->
                val typeFaceTitle = ResourcesCompat.getFont(context, R.font.maven_pro_bold_2)
                val typeFaceDescription = ResourcesCompat.getFont(context, R.font.maven_pro_medium_2)

                val header = getString(R.string.pro_finder_header)
                // At least four parts are needed. For example, "A##B##C##D" gives [A, B, C, D]: A
                // and C get the medium font and B and D get the bold one. Any parts past index 3
                // are dropped.
                val split = header.split("##")

                val ssb = SpannableStringBuilder()

                ssb.append(split.get(0))
                // end tracks the builder length after each append, so each span covers only the
                // newest part. With A of length 5 and B of length 3, the spans are 0..5 and then
                // 8-3..8 = 5..8.
                var end = ssb.length

                // EXCLUSIVE_EXCLUSIVE stops text appended later from inheriting this typeface.
                ssb.setSpan(CustomTypefaceSpan("", typeFaceDescription!!), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                ssb.append(split.get(1))

                end = ssb.length

                ssb.setSpan(
                    CustomTypefaceSpan("", typeFaceTitle!!),
                    end - split.get(1).length,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                ssb.append(split.get(2))

                end = ssb.length

                ssb.setSpan(
                    CustomTypefaceSpan("", typeFaceDescription),
                    end - split.get(2).length,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                ssb.append(split.get(3))

                end = ssb.length

                ssb.setSpan(
                    CustomTypefaceSpan("", typeFaceTitle),
                    end - split.get(3).length,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val proFinderHeader = requireView().findViewById<TextView>(R.id.pro_finder_header)
                proFinderHeader.text = ssb
            }
        } catch (ex: Exception) {
            val proFinderHeader = requireView().findViewById<TextView>(R.id.pro_finder_header)
            // The fallback removes the markers and shows the header unstyled.
            proFinderHeader.text = getString(R.string.pro_finder_header).replace("##", "")
        }

        // Create controller
        controller = ProFinderController(
            retryProfinder = View.OnClickListener {
                // Retry runs the same flavor-based fetch as the first load.
                update()
            },
            callback = object : ProFinderCallback {
                override fun onProFinderSelected(vo: ProFinder) {
                    // Navigation for a selected entry goes through the ViewModel's input.
                    viewModel.input.goToProFinderVo(vo)
                }
            })


        // RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProFinder).apply {
            layoutManager = LinearLayoutManager(this@ProFinderFragment.context)
            setHasFixedSize(true)
            adapter = controller.getAdapter()
        }

        // Headers are shown at once, so the list is not empty while a fetch is loading.
        controller.data = headers
        controller.requestModelBuild()

        update()
    }

    private fun update() {
        // Flavors containing neither "umen" nor "cetim" fetch networks, and "cetim" flavors fetch
        // profiles. A "umen" flavor without "cetim" fetches nothing, so it keeps showing only the
        // headers.
        if (!BuildConfig.FLAVOR.contains("umen") && !BuildConfig.FLAVOR.contains("cetim")) {
            viewModel.fetchNetworks()
        } else if (BuildConfig.FLAVOR.contains("cetim")) {
            viewModel.fetchProfiles()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Because the observer is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed, and updates never reach a controller from a dead view.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer {
            it?.run { handleViewState(this) }
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.isLoading = true
                controller.isError = false
            }
            is StateSuccess<*> -> {
                controller.isError = false
                controller.isLoading = false

                // A List result replaces the controller data entirely. A String result is
                // formatted into the URL template, giving a single web-view entry.
                if (viewState.data is List<*>) {
                    controller.data = viewState.data as List<ProFinder>
                } else if (viewState.data is String) {
                    // Use Viamedis as health care network
                    controller.data =
                        listOf(
                            ProFinderNetworkVO(
                                titleRes = R.string.pro_finder_network_title,
                                subtitleRes = R.string.viamedis,
                                screenId = "pro_finder_webview",
                                iconRes = R.drawable.ic_logo_viamedis,
                                partner = Partner(
                                    label = getString(R.string.viamedis_label),
                                    url = getString(R.string.cetim_viamedis_url, viewState.data)
                                )
                            )
                        )
                }
            }
            is StateError -> {
                controller.isLoading = false
                controller.isError = true
                // The controller is given the string resource to show next to the retry action.
                controller.intError = R.string.healthCare_network_retry
            }
            else -> {}
        }
        // The list is rebuilt after every state, including any state not matched above, so flag
        // changes always show.
        controller.requestModelBuild()
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        // Returning true marks the back press as handled here; the ViewModel's input decides where
        // to go.
        return true
    }

    companion object {
        /**
         * The given name is stored in the arguments under "extra_name", so it survives the
         * fragment being recreated.
         */
        fun newInstance(name: String): ProFinderFragment {
            val fragment = ProFinderFragment()
            fragment.arguments = Bundle().apply {
                putString("extra_name", name)
            }
            return fragment
        }
    }

    /**
     * This name is the tag under which the factory is bound in provideOverridingModule.
     */
    override val factoryName: String get() = "pro_finder_screen"
}
