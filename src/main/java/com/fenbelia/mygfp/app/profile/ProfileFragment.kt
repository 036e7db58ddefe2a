/*
 * Shows the insured's profile as a list drawn by an InsuredController, driven by ProfileViewModel
 * states. Each loading, success or error state is copied into controller fields, followed by
 * requestModelBuild. The view model's factory takes its router from the parent fragment, so this
 * fragment must sit inside a RouterProvider. onViewCreated must create the view model and
 * controller before onActivityCreated subscribes to view state and biometric state. Retry,
 * navigation rows and the fingerprint switch all report back through viewModel.input.
 */
package com.fenbelia.mygfp.app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.Mapper
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.ForwardScreenCallback
import com.fenbelia.mygfp.app.common.ItemForwardScreen
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.profile.mapper.InsuredViewModelMapper
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.uber.autodispose.AutoDispose
import io.reactivex.disposables.Disposable

class ProfileFragment : BaseFactoryFragment(), BackButtonListener {

    companion object {
        fun newInstance(name: String): ProfileFragment {
            return ProfileFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_name", name)
                }
            }
        }
    }

    override val factoryName: String get() = "insured_screen"

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // A provider builds a new factory on each lookup. The cast throws if parentFragment is
            // null or is not a RouterProvider. The three instance() arguments are resolved from
            // the Kodein graph by the factory's parameter types.
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                ProfileViewModelFactory(
                    (parentFragment as RouterProvider).router,
                    instance(), instance(), instance()
                )
            }
            // The mapper receives whatever context the fragment has when the binding is resolved.
            bind<Mapper<in User, InsuredViewModel>>() with provider { InsuredViewModelMapper(context) }
        }
    }

    /**
     * The suppression covers the dialog and which parameters that the positive-button lambda
     * ignores.
     */
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    fun disconnect() {
        // With no attached context, no dialog appears and nothing is disconnected. Only the
        // positive button reaches viewModel.disconnect.
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.alert_disconnect_message)
                .setPositiveButton(R.string.yes) { dialog, which ->
                    viewModel.disconnect()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    private lateinit var controller: InsuredController

    private lateinit var viewModel: ProfileViewModel

    private var biometricDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to this fragment lets the same ProfileViewModel outlive view recreation, so
        // state is not reloaded from scratch.
        viewModel = ViewModelProviders.of(this, factory).get(ProfileViewModel::class.java)

        controller = InsuredController(
            View.OnClickListener {
                // The error flag is cleared and the list rebuilt before retryUser runs. The new
                // result then comes back through handleViewState.
                controller.errorInsured = false
                controller.requestModelBuild()
                viewModel.input.retryUser()
            },

            object : ForwardScreenCallback {
                override fun onScreenSelected(screen: ItemForwardScreen) {
                    // Only Bank, Affiliation and Contract navigate; any other ItemForwardScreen
                    // value is ignored.
                    when (screen) {
                        ItemForwardScreen.Bank -> viewModel.input.goToBankList()

                        ItemForwardScreen.Affiliation -> viewModel.input.goToAffiliationList()

                        ItemForwardScreen.Contract -> viewModel.input.goToContractList()

                        else -> {}
                    }
                }
            },

            CompoundButton.OnCheckedChangeListener { compoundButton, activateFingerPrint ->
                if (!activateFingerPrint) {
                    // Only turning the switch off reaches this branch. Turning it on does nothing
                    // in this listener.
                    showPopUpRemoveFingerPrint()
                }
            }
        )

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.insuredRecyclerView)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        // Keep the list scrolled to the top when items are inserted at its start
        controller.adapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    recyclerView.layoutManager?.scrollToPosition(0)
                }
            }
        })

    }

    private fun showPopUpRemoveFingerPrint() {

        context?.let {
            AlertDialog
                .Builder(it)
                .setTitle(R.string.alert_title_remove_fingerprint)
                .setMessage(R.string.alert_message_remove_fingerprint)
                .setPositiveButton(R.string.confirm) { dialogInterface, i ->
                    viewModel.input.removeFingerPrint()
                }
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    controller.isActiveFingerPrint = true
                    controller.requestModelBuild()
                    // fingerprint sign-in stays on: so does the switch (the model is unchanged, no rebind)
                    controller.settingFingerPrintModelController.changeChecked(true)
                }
                .setOnCancelListener {
                    // Dismissing with back or an outside tap restores the switch exactly as Cancel
                    // does. Otherwise the switch would show off while fingerprint sign-in is still
                    // active.
                    controller.isActiveFingerPrint = true
                    controller.requestModelBuild()
                    controller.settingFingerPrintModelController.changeChecked(true)
                }.show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ends the observation with the view, so a recreated
        // view does not stack observers.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer<ViewState> {
            it?.let { handleViewState(it) }
        })

        // Any earlier subscription is disposed before a new one is made. AutoDispose also ends it
        // with scopeProvider's scope.
        biometricDisposable?.dispose()
        biometricDisposable = viewModel.output.stateBiometric
            .`as`(AutoDispose.autoDisposable<BiometricState>(scopeProvider))
            .subscribe {
                // The switch shows on only for BiometricState.Ready; every other state shows it
                // off.
                controller.isActiveFingerPrint = it == BiometricState.Ready
                controller.requestModelBuild()
            }
    }


    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so the profile reloads each time the
        // screen returns.
        viewModel.input.retryUser()
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.isLoading = true
                controller.requestModelBuild()
            }

            is StateSuccess<*> -> {
                // The profile's success carries an InsuredViewModel; the sign-out's (disconnect)
                // carries none and leaves the screen as it is.
                val insuredViewModel = viewState.data as? InsuredViewModel ?: return

                // A null fix stays null. A present value such as "0102" is placed into the
                // profile_fix template, and mobile is handled the same way.
                val fixe = insuredViewModel.fix?.let {
                    String.format(
                        getString(R.string.profile_fix),
                        it
                    )
                }

                val mobile = insuredViewModel.mobile?.let {
                    String.format(getString(R.string.profile_mobile), it)
                }

                // copy keeps every other field of the mapped model and replaces only the two phone
                // strings.
                val formattedInsured = insuredViewModel.copy(
                    fix = fixe,
                    mobile = mobile
                )

                controller.insuredViewModel = formattedInsured
                controller.isLoading = false
                controller.requestModelBuild()
            }

            is StateError -> {
                // The last insuredViewModel is left in place. Only the error flag and its message
                // resource id change.
                controller.isLoading = false
                controller.errorInsured = true
                controller.intErrorInsured = viewState.intMessage
                controller.requestModelBuild()
            }

            else -> {}
        }
    }


    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press, leaving the navigation to the view model.
        viewModel.input.onBackPressed()
        return true
    }
}
