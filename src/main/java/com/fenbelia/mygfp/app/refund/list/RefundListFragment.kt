/*
 * Shows the refund list screen. It gets its view model through a factory bound in a per-screen
 * Kodein module, then copies each view state onto the RefundController fields and asks the
 * controller to rebuild. Refund taps and the retry button are passed back to the view model as
 * inputs, and every back press is consumed and forwarded to it as well. The view model and
 * controller are set in onViewCreated, and states are observed only from onActivityCreated on, so
 * both exist before the first state arrives.
 */
package com.fenbelia.mygfp.app.refund.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.fragment_refund_list.*

class RefundListFragment : BaseFactoryFragment(), BackButtonListener {

    // Both are assigned in onViewCreated and must not be used before it runs.
    private lateinit var controller: RefundController
    private lateinit var viewModel: RefundListViewModel

    companion object {

        fun newInstance(name: String): RefundListFragment = RefundListFragment().apply {
            arguments = Bundle().apply {
                // Stores the name in the arguments under the key extra_name.
                putString("extra_name", name)
            }
        }
    }

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            // Assumes the parent fragment implements RouterProvider; otherwise this cast throws
            // when the factory is provided.
            val router = (parentFragment as RouterProvider).router
            RefundListViewModelFactory(router, instance())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_refund_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this, factory).get(RefundListViewModel::class.java)

        toolbar.title = getString(R.string.title_refund)

        controller = RefundController(View.OnClickListener {
            // Retry clears the error row and rebuilds first, so the error disappears while the
            // view model reloads.
            controller.error = false
            controller.requestModelBuild()
            viewModel.input.retry()
        }, object : RefundCallback {
            override fun goToDetail(refundDetail: RefundDetail) {
                viewModel.input.onRefundPressed(refundDetail)
            }

        })

        recyclerViewRefundList.let {
            it.layoutManager = LinearLayoutManager(context)
            // Tells RecyclerView that item changes never resize the list view itself.
            it.setHasFixedSize(true)
            it.adapter = controller.adapter
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Tied to this fragment's view lifecycle; null states are ignored.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer { it?.let { handleViewState(it) } })
    }

    // Each branch updates controller fields and then requests a single rebuild; loading stays on
    // until a success or error state arrives, and any other state is ignored.
    private fun handleViewState(viewState: ViewState) {

        when (viewState) {
            is StateLoading -> {
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                (viewState.data as Refund).let {
                    // An empty list only sets the placeholder flag and leaves refundList as it
                    // was.
                    if (it.list.isEmpty()) {
                        controller.showPlaceHolder = true
                    } else {
                        controller.refundList = it.list
                    }
                }

                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                // Refunds already shown are kept and the error row is added after them; a null
                // intMessage makes the controller use its default error text.
                controller.error = true
                controller.loading = false
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }

            else -> {}
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        // Returning true marks the back press as handled here and leaves navigation to the view
        // model.
        return true
    }

    // Names the Kodein binding that holds this screen's view model factory.
    override val factoryName: String
        get() = "refund_list_screen"
}
