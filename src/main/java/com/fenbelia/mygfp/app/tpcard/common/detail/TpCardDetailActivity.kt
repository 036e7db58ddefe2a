/*
 * Shows one card's details: newInstance puts the card information and an optional domain list into
 * the launching intent, and onCreate reads them back to fill the header fields and a list with one
 * row per beneficiary. Back presses from the toolbar or the system go to the view model's input.
 * The router's Back command reaches the local navigator, which finishes the activity. That
 * navigator is attached only between onResumeFragments and onPause. The view model comes from a
 * factory bound in the activity's own Kodein module.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.tpcard.common.datamatrix.DataMatrixActivity
import com.fenbelia.mygfp.app.tpcard.common.detail.adapter.TpCardDetailAdapter
import com.fenbelia.mygfp.app.tpcard.common.detail.model.AppCoverageType
import com.fenbelia.mygfp.app.tpcard.common.detail.model.AppOnePersonDetail
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsDomains
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import kotlinx.android.synthetic.main.activity_tp_card_detail.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class TpCardDetailActivity : BaseActivity(), RouterProvider {

    companion object {
        const val ARG_EXTRA_DETAIL = "arg_extra_detail"
        const val ARG_DOMAINS = "arg_domains"

        /**
         * Builds the launching intent with both objects as extras under the two keys above. A null
         * domain leaves that extra empty, so coverage labels later come out null.
         */
        fun newInstance(context: Context,
                        tpCardInformations: ApiTpCardInformations,
                        domain: ApiTpCardsDomains?): Intent {
            val intent = Intent(context, TpCardDetailActivity::class.java)
            intent.putExtra(ARG_EXTRA_DETAIL, tpCardInformations)
            intent.putExtra(ARG_DOMAINS, domain)
            return intent
        }
    }

    /**
     * Tag under which provideOverridingModule binds this screen's view model factory.
     */
    override val factoryName: String get() = "tp_card_detail"

    private lateinit var viewModel: TpCardDetailViewModel
    private val routerLocal: Router by instance<Router>()
    private val navigatorHolder: NavigatorHolder by instance<NavigatorHolder>()
    private val adapter = TpCardDetailAdapter()

    /**
     * Handles only Back, by finishing the activity; it ignores any other command.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
            }
        }
    }

    override val router: Router get() {
        return routerLocal
    }

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // The two instance() calls take the Router and UserUseCase that the factory's
            // constructor needs from the surrounding Kodein graph.
            bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
                TpCardDetailViewModelFactory(instance(), instance())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tp_card_detail)
        viewModel = ViewModelProviders.of(this, factory)
                .get(TpCardDetailViewModel::class.java)

        toolbar.title = getString(R.string.tab_profile_tp_card)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // Both the toolbar arrow and system back go through the view model input rather than
        // finishing directly, so a router command drives the exit.
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        qrCodeLayout.setOnClickListener {
            // Reads the card extra again at click time; if it is missing, a null payload is still
            // passed to DataMatrixActivity.
            val data = intent.getParcelableExtra<ApiTpCardInformations>(ARG_EXTRA_DETAIL)?.dataMatrixContent
            val intent = Intent(this@TpCardDetailActivity, DataMatrixActivity::class.java)
            intent.putExtra("arg_data_matrix", data)
            startActivity(intent)
        }

        recyclerViewDetails.adapter = adapter

        // Without the card extra nothing is filled and the list stays empty.
        intent.getParcelableExtra<ApiTpCardInformations>(ARG_EXTRA_DETAIL)?.let { tpCardInformations ->
            setDetails(tpCardInformations)
        }
    }

    private fun setDetails(tpCardInformations: ApiTpCardInformations) {
        name.text = tpCardInformations.cardHolderName
        amcValue.text = tpCardInformations.number
        adherentValue.text = tpCardInformations.membershipNumber
        contractValue.text = tpCardInformations.contractNumber
        validityPeriodValue.text = getString(R.string.tp_card_validity_period,
                tpCardInformations.startValidationDate, tpCardInformations.endValidationDate)

        // Null when no domain extra was given; then every coverage label below is null.
        val domains = (intent.getParcelableExtra<ApiTpCardsDomains>(ARG_DOMAINS))?.domains

        // Adds a note for each network code found in any coverage type, in the fixed order SP, IT,
        // IS, OC, CB, joined by " / ". If any matched, ". " comes before the general note.
        // Example: codes SP and OC give "SP-note / OC-note. general-note", and no match gives the
        // general note alone.
        var bottomDetail = ""
        if (tpCardInformations.coverageTypes.firstOrNull { it.approvedProfessionalNetworks.contains("SP") } != null) {
            bottomDetail += getString(R.string.tp_card_one_person_bottom_detail_SP)
        }
        if (tpCardInformations.coverageTypes.firstOrNull { it.approvedProfessionalNetworks.contains("IT") } != null) {
            if (bottomDetail.isNotEmpty()) {
                bottomDetail += " / "
            }
            bottomDetail += getString(R.string.tp_card_one_person_bottom_detail_IT)
        }

        if (tpCardInformations.coverageTypes.firstOrNull { it.approvedProfessionalNetworks.contains("IS") } != null) {
            if (bottomDetail.isNotEmpty()) {
                bottomDetail += " / "
            }
            bottomDetail += getString(R.string.tp_card_one_person_bottom_detail_IS)
        }

        if (tpCardInformations.coverageTypes.firstOrNull { it.approvedProfessionalNetworks.contains("OC") } != null) {
            if (bottomDetail.isNotEmpty()) {
                bottomDetail += " / "
            }
            bottomDetail += getString(R.string.tp_card_one_person_bottom_detail_OC)
        }

        if (tpCardInformations.coverageTypes.firstOrNull { it.approvedProfessionalNetworks.contains("CB") } != null) {
            if (bottomDetail.isNotEmpty()) {
                bottomDetail += " / "
            }
            bottomDetail += getString(R.string.tp_card_one_person_bottom_detail_CB)
        }

        if (bottomDetail.isNotEmpty()) {
            bottomDetail += ". "
        }

        bottomDetail += getString(R.string.tp_card_one_person_bottom_detail)

        // Every beneficiary row gets the same coverage list and the same bottom note. A coverage
        // label is the label of the first domain whose code equals the coverage code.
        adapter.submitList(tpCardInformations.cardBeneficiaries.map { cardBeneficiary ->
            AppOnePersonDetail(
                    cardBeneficiary,
                    tpCardInformations.coverageTypes.map { apiCoverageType ->
                        AppCoverageType(
                                apiCoverageType.code,
                                apiCoverageType.approvedProfessionalNetworks,
                                apiCoverageType.value,
                                domains?.firstOrNull {
                                    it.code == apiCoverageType.code
                                }?.label)
                    },
                    bottomDetail)
        })
    }

    /**
     * Because the navigator is attached here and removed in onPause, it applies router commands
     * only while the activity is in the foreground.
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
     * Does not call super, so system back is handled only through the view model.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

}
