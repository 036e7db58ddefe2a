/*
 * Hosts the beneficiary list screen. It gets its view model from a factory bound in an overriding
 * Kodein module, turns each observed ViewState into BeneficiaryController flags plus a rebuild,
 * and forwards retry and back presses to the view model's input. The view model and controller are
 * created in onViewCreated, so onResume and the retry listener depend on that having run first.
 * Each resume subscribes again and asks the view model to load.
 */
package com.fenbelia.mygfp.app.beneficiary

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
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.fragment_beneficiary.*

class BeneficiaryFragment : BaseFactoryFragment(),
    BackButtonListener {

    companion object {

        /**
         * Passes the name as the "extra_name" argument.
         */
        fun newInstance(name: String): BeneficiaryFragment {
            val beneficiaryFragment = BeneficiaryFragment()

            val bundle = Bundle()
            bundle.putString("extra_name", name)
            beneficiaryFragment.arguments = bundle

            return beneficiaryFragment
        }
    }

    private lateinit var viewModel: BeneficiaryViewModel
    private lateinit var controller: BeneficiaryController

    override fun provideOverridingModule() = Kodein.Module {
        // The router comes from the parent fragment, so the parent must implement RouterProvider
        // or the cast throws ClassCastException. The second argument is resolved from Kodein.
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            BeneficiaryViewModelFactory(
                (parentFragment as RouterProvider).router,
                instance()
            )
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_beneficiary, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, factory)[BeneficiaryViewModel::class.java]
        // The listener hides the error row with an immediate rebuild before asking the view model
        // to retry. The controller it refers to is assigned before any click can happen.
        controller = BeneficiaryController(View.OnClickListener {
            controller.error = false
            controller.requestModelBuild()
            viewModel.input.retry()
        })
        beneficiaryRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing old observers first keeps repeated resumes from stacking several observers on
        // the same owner.
        viewModel.output.viewState.removeObservers(this)
        viewModel.output.viewState.observe(this, Observer { viewState ->
            if (viewState != null) {
                handleViewState(viewState)
            }
        })
        // Runs on every resume, not only the first.
        viewModel.input.load()
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                (viewState.data as BeneficiaryList).let {
                    // An empty result only turns on the placeholder. It does not replace
                    // beneficiaryList.
                    if (it.beneficiaryList.isEmpty()) {
                        controller.showPlaceHolder = true
                    } else {
                        controller.showPlaceHolder = false
                        controller.beneficiaryList = it
                    }

                }

                // Error and loading are cleared together, so one rebuild shows the final state.
                controller.error = false
                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                // The existing list stays in place, and the error row is added below it.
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
        // Returning true marks the press as consumed and leaves navigation to the view model.
        return true
    }

    // Name under which provideOverridingModule binds the factory.
    override val factoryName: String get() = "beneficiary_screen"
}
