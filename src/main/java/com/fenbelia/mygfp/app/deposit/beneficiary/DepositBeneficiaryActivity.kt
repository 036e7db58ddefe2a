/*
 * Shows a list of deposit beneficiaries and hands the chosen one back through the Cicerone router.
 * The launching Intent carries a request code and a DepositParam, and the Kodein module reads them
 * to build the view model factory. The view model's viewState feeds the Epoxy controller that
 * renders the rows. Row taps, the toolbar arrow and system back all go to the view model. Its
 * router commands reach a navigator that handles only Back, and only while the activity is
 * resumed.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import kotlinx.android.synthetic.main.activity_type.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class DepositBeneficiaryActivity : BaseActivity(), RouterProvider {

    companion object {
        /**
         * These Intent extra keys are written by newInstance and read back by the Kodein module.
         */
        private const val ARG_REQUEST_CODE="arg_request_code"
        private const val ARG_DATA="arg_data"

        fun newInstance(context: Context, requestCode: Int, depositParam: DepositParam): Intent {
            return Intent(context, DepositBeneficiaryActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
                putExtra(ARG_DATA, depositParam)
            }
        }
    }

    private val routerLocal by instance<Router>()
    private val navigatorHolder by instance<NavigatorHolder>()

    /**
     * The navigator handles only Back, by finishing the activity, and ignores any other command.
     */
    private val navigator: Navigator = object: Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
            }

        }
    }

    private lateinit var viewModel: DepositBeneficiaryViewModel
    private lateinit var controller: DepositBeneficiaryController

    override fun provideOverridingModule() = Kodein.Module {
        // A provider binding builds a new factory on each lookup, reading the launching Intent at
        // that moment.
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            val router = kodein.instance<Router>()
            // If the extras are missing, the request code falls back to 2 and the parameters to a
            // default DepositParam, so the screen still opens.
            val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 2)
            val depositParam = intent.getParcelableExtra<DepositParam>(ARG_DATA) ?: DepositParam()
            DepositBeneficiaryViewModelFactory(router, requestCode, depositParam)
        }
    }

    override val factoryName: String
        get() = "hospitalization_kind_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)

        // ViewModelProviders keeps the view model across configuration changes, so its init-time
        // list load runs once per screen rather than on each rotation.
        viewModel = ViewModelProviders.of(this, factory).get(DepositBeneficiaryViewModel::class.java)

        toolbar.title = getString(R.string.deposit_form_beneficiary_title)
        toolbar.navigationIcon =
                ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        controller = DepositBeneficiaryController(object: DepositBeneficiaryCallback {
            override fun onItemSelected(beneficiary: DepositBeneficiary) {
                viewModel.input.onBeneficiarySelected(beneficiary)
            }
        })

        with(recyclerViewType) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            setAdapter(controller.adapter)
        }

        // Null emissions are skipped.
        viewModel.output.viewState.observe(this, Observer { viewState ->
            if (viewState != null) handleViewState(viewState)
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateSuccess<*> -> {
                // Only a success state carries the list, and setData rebuilds every row model from
                // it; any other state leaves the list unchanged.
                val data = viewState.data as List<DepositBeneficiary>
                controller.setData(data)
            }
            else -> {}
        }
    }

    /**
     * The navigator is attached only between onResumeFragments and onPause, so router commands act
     * on this activity only while it is in the foreground.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * super is not called, so system back does not finish the activity directly; the activity
     * closes only when the router sends Back to the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override val router: Router get() {
        return routerLocal
    }

}
