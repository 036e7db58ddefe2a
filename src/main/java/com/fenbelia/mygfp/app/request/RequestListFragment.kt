/*
 * Shows the request list screen. A Kodein module bound under factoryName builds the view model's
 * factory with the parent fragment's router. onViewCreated creates the view model and the Epoxy
 * controller and attaches the controller to the RecyclerView. onActivityCreated then observes
 * viewState, and each success list is passed to the controller. Row taps and back presses are
 * forwarded to the view model's input, which handles navigation.
 */
package com.fenbelia.mygfp.app.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.request.vo.RequestVo
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider

class RequestListFragment : BaseFactoryFragment(), BackButtonListener {

	private lateinit var controller: RequestController
	private lateinit var viewModel: RequestListViewModel

	/**
	 * The parent fragment must implement RouterProvider. Otherwise the cast throws
	 * ClassCastException when the factory is resolved.
	 */
	override fun provideOverridingModule() = Kodein.Module {
		bind<ViewModelProvider.Factory>(factoryName) with provider {
			// The router comes from the parent fragment
			val router = (parentFragment as RouterProvider).router
			RequestListViewModelFactory(router)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_refund_list, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The view model is scoped to this fragment. The factory is used only when no instance
		// exists yet, so the list survives configuration changes.
		viewModel = ViewModelProviders.of(this, factory).get(RequestListViewModel::class.java)

		this.view!!.findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_request)

		// Taps only reach the view model. The fragment itself does no navigation.
		controller = RequestController(object : RequestListCallback {
			override fun onRequestSelected(vo: RequestVo) {
				viewModel.input.goToRequestVo(vo)
			}
		})

		val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recyclerViewRefundList)
		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.setHasFixedSize(true)
		// The RecyclerView displays whatever the controller builds. Nothing appears until setData
		// is called from handleViewState.
		recyclerView.adapter = controller.adapter
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// onActivityCreated runs after onViewCreated, so both controller and viewModel are
		// initialized by now. The fragment's view, not the fragment, is the lifecycle owner.
		viewModel.output.viewState.observe(viewLifecycleOwner, Observer { viewState: ViewState? ->
			viewState?.let {
				handleViewState(it)
			}
		})
	}

	private fun handleViewState(viewState: ViewState) {
		// Only StateSuccess changes the rows: setData rebuilds them from the list. Any other state
		// is ignored, and the current rows stay on screen.
		when (viewState) {
			is StateSuccess<*> -> controller.setData(viewState.data as List<RequestVo>)
			else -> {}
		}
	}

	override fun onBackPressed(): Boolean {
		viewModel.input.onBackPressed()
		// Returning true marks the back press as consumed. Leaving the screen is done by the view
		// model's router exit.
		return true
	}

	/**
	 * This name is also the tag of the factory binding in provideOverridingModule.
	 */
	override val factoryName: String get() = "request_list_screen"

	companion object {

		/**
		 * The name goes into the arguments Bundle under "extra_name", so it is restored along with
		 * the fragment.
		 */
		fun newInstance(name: String): RequestListFragment {
			val fragment = RequestListFragment()
			val bundle = Bundle()
			bundle.putString("extra_name", name)
			fragment.arguments = bundle
			return fragment
		}
	}
}
