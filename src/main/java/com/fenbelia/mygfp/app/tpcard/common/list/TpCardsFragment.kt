/*
 * Shows a card list screen driven by a view model's view states. The view model comes from a
 * factory bound in this fragment's Kodein module, built with the parent fragment's router.
 * onViewCreated wires the adapter and optional toolbar, observes tpCardsViewState and then starts
 * fetchTpCards. Each state goes to handleViewState, which toggles the loading bar, error label,
 * list, the myTpCard view and the no-card message. Item clicks open a detail activity, while back
 * presses and toolbar navigation go to the view model's input.
 */
package com.fenbelia.mygfp.app.tpcard.common.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.tpcard.TpCardPreviewActivity
import com.fenbelia.mygfp.app.tpcard.common.detail.TpCardDetailActivity
import com.fenbelia.mygfp.app.tpcard.common.list.adapter.TpCardAdapter
import com.fenbelia.mygfp.app.tpcard.common.list.adapter.TpCardListener
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations

class TpCardsFragment : BaseFactoryFragment(), TpCardListener,
    BackButtonListener {


    companion object {
        /**
         * Argument key shared by newInstance, which writes it, and onViewCreated, which reads it.
         */
        private const val ARG_DISPLAY_APP_BAR = "arg_display_AppBar"

        fun newInstance(displayAppBar: Boolean): TpCardsFragment = TpCardsFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean(ARG_DISPLAY_APP_BAR, displayAppBar)
            this@apply.arguments = bundle
        }
    }

    private lateinit var viewModel: TpCardsFragmentViewModel

    override val factoryName: String get() = "tp_cards"

    /**
     * The adapter is created with the fragment, so it outlives each view and is detached in
     * onDestroyView.
     */
    private val adapter = TpCardAdapter(this)


    // Binds the view model factory under this fragment's factory name
    override fun provideOverridingModule() = Kodein.Module(allowSilentOverride = false) {
        // The cast throws if the parent fragment is not a RouterProvider, so this fragment must be
        // hosted inside one.
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            TpCardsFragmentViewModelFactory(
                (this@TpCardsFragment.parentFragment as RouterProvider).router,
                instance()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tp_cards, container, false)
    }

    override fun onDestroyView() {
        // Detaches the adapter before the view is torn down, so the longer-lived adapter does not
        // keep the destroyed RecyclerView referenced.
        view?.findViewById<RecyclerView>(R.id.rvTpCards)?.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this, factory)
            .get(TpCardsFragmentViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.rvTpCards).adapter = adapter

        // With no arguments this is null, so the toolbar stays hidden unless newInstance was
        // called with true.
        val displayAppBar = arguments?.getBoolean(ARG_DISPLAY_APP_BAR)
        if (displayAppBar == true) {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE

            requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.profile_tp_card_detail)
            context?.let {
                requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_arrow_back
                )
            }

            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener {
                    // Toolbar navigation takes the same route as the hardware back button, through
                    // the view model's input.
                    viewModel.input.onBackPressed()
                }
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        }

        requireView().findViewById<View>(R.id.myTpCard).setOnClickListener {
            context?.let {
                startActivity(Intent(it, TpCardPreviewActivity::class.java))
            }
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // re-created views do not stack observers.
        viewModel.output.tpCardsViewState.observe(viewLifecycleOwner, Observer {
            it?.let { handleViewState(it) }
        })


        // Called on every view creation, so returning from the back stack triggers a new fetch.
        viewModel.input.fetchTpCards()
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).show()
                requireView().findViewById<TextView>(R.id.errorLabel).visibility = View.GONE
            }
            is StateSuccess<*> -> {
                requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
                requireView().findViewById<TextView>(R.id.errorLabel).visibility = View.GONE
                (viewState.data as? StateGetCardsSuccess)?.apply {
                    adapter.submitList(this.cards)
                    requireView().findViewById<View>(R.id.myTpCard).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.noTpCardMessage).visibility =
                        View.GONE
                } ?: (viewState.data as? StateNotCovered)?.apply {
                    // A null list clears the adapter, so no earlier cards stay visible beside the
                    // no-card message.
                    adapter.submitList(null)
                    requireView().findViewById<View>(R.id.myTpCard).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.noTpCardMessage).visibility =
                        View.VISIBLE
                }
            }
            is StateError -> showStateError(viewState)

            else -> {}
        }

    }

    private fun showStateError(viewState: StateError) {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
        val data = viewState.data
        val intMessage = viewState.intMessage
        // Data is formatted into the resource only when both are present, and it must then be an
        // Int. For example, data 3 fills a %d placeholder. If intMessage is null, the label is
        // shown with null text.
        val strMessage = if (data != null && intMessage != null)
            String.format(getString(intMessage), data as Int)
        else
            intMessage?.let { getString(it) }

        requireView().findViewById<TextView>(R.id.errorLabel).text = strMessage
        requireView().findViewById<TextView>(R.id.errorLabel).visibility = View.VISIBLE
    }

    override fun onClick(tpCardInformations: ApiTpCardInformations, position: Int) {
        context?.let {
            startActivity(
                TpCardDetailActivity.newInstance(
                    it,
                    tpCardInformations,
                    viewModel.domain
                )
            )
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        // Always returns true after delegating, and leaves the actual navigation to the view
        // model.
        return true
    }
}
