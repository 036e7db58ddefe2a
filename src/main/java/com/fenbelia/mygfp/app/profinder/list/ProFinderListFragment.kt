/*
 * Shows a given list of professionals in a scrolling list and forwards the user's actions to a
 * view model. The fragment is created through newInstance, whose bundle supplies the list that the
 * view model factory reads. onViewCreated sets up the view model, the toolbar and the Epoxy
 * controller, and onActivityCreated then starts observing view states. Each state sets the
 * controller's loading, error, placeholder and list fields and asks it to rebuild. Row taps, the
 * map menu item, the toolbar arrow and the back key all go to the view model's input.
 */
package com.fenbelia.mygfp.app.profinder.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.profinder.Professional
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.fragment_refund_detail.view.*

class ProFinderListFragment : BaseFactoryFragment(), BackButtonListener {

    companion object {
        /**
         * The list must be stored under EXTRA_DATA, because the view model factory reads it from
         * there with a non-null assertion.
         */
        fun newInstance(name: String, professionalList: ProfessionalList): ProFinderListFragment =
            ProFinderListFragment().apply {
                val bundle = Bundle()
                bundle.putString("extra_name", name)
                bundle.putParcelable(EXTRA_DATA, professionalList)

                arguments = bundle
            }

        private const val EXTRA_DATA = "extra-data"
    }

    override val factoryName: String
        get() = "pro_finder_list_screen"

    private lateinit var viewModel: ProFinderListViewModel
    private lateinit var controller: ProFinderListController

    override fun provideOverridingModule() = Kodein.Module {
        // Throws if the parent fragment is not a RouterProvider or if the arguments lack the list.
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            ProFinderListViewModelFactory(
                (parentFragment as RouterProvider).router,
                arguments?.getParcelable<ProfessionalList>(EXTRA_DATA)!!
            )
        }
    }

    // Inflates a shared layout whose toolbar and recyclerViewRefundDetail views are used below.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_refund_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, factory)[ProFinderListViewModel::class.java]

        requireView().toolbar.title = getString(R.string.pro_finder_list_title)
        context?.let {
            requireView().toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
        }
        requireView().toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Every menu click is reported as handled, but only the map item triggers an action.
        requireView().toolbar.setOnMenuItemClickListener {
            if (it?.itemId == R.id.menu_map) {
                viewModel.input.goToMap()
            }

            return@setOnMenuItemClickListener true
        }

        controller = ProFinderListController(object : ProFinderListCallback {
            override fun onProfessionalSelected(professional: Professional) {
                viewModel.input.onProfessionalSelected(professional)
            }
        })
        // With duplicate filtering on, Epoxy drops models whose id repeats, which is why the row
        // ids include the position.
        controller.setFilterDuplicates(true)
        requireView().recyclerViewRefundDetail.layoutManager = LinearLayoutManager(requireView().recyclerViewRefundDetail.context)
        requireView().recyclerViewRefundDetail.setHasFixedSize(true)
        requireView().recyclerViewRefundDetail.adapter = controller.adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        with(viewModel) {
            // Observing with the view lifecycle stops updates once the view is destroyed, and null
            // states are skipped. viewModel and controller are set in onViewCreated, which runs
            // before this.
            output.viewState.observe(viewLifecycleOwner, Observer { it?.let { handleViewState(it) } })
        }
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.loading = true
                controller.error = false
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                // Any other payload type makes this cast throw.
                val proList = viewState.data as ProfessionalList

                // An empty result shows the placeholder and no map menu. A non-empty result adds
                // the map menu and the rows.
                if (proList.professionalList.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    requireView().toolbar.inflateMenu(R.menu.menu_pro_finder_list)
                    controller.professionalList = proList.professionalList
                }

                controller.loading = false
                controller.error = false
                controller.requestModelBuild()
            }
            is StateError -> {
                // The current rows stay, and the error row is added below them.
                controller.error = true
                controller.loading = false
                controller.requestModelBuild()
            }
            else -> {}
        }
    }

    // Always returns true after passing the back action to the view model.
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }
}
