package com.fenbelia.mygfp.app.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.about.AboutActivity
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.app.chat.ChatActivity
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.medicalsupport.MedicalSupportRequestActivity
import com.fenbelia.mygfp.app.refund.detail.RefundDetailFragment
import com.fenbelia.mygfp.app.tpcard.common.list.TpCardsFragment
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.github.salomonbrys.kodein.instance

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator

class DashboardTabFragment : BaseFragment(), RouterProvider, BackButtonListener {

    private val ciceroneHolder: LocalCiceroneHolder by instance()
    private var localNavigator: Navigator? = null

    companion object {
        fun newInstance(name: String) = DashboardTabFragment().apply {
            val bundle = Bundle()
            bundle.putString("extra_name", name)
            arguments = bundle
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dashboard_tab, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.dashboard_container) == null) {
            ciceroneHolder.getCicerone(getContainerName()).router
                    .replaceScreen("dashboard_screen", 0)
        }
    }

    override fun onResume() {
        super.onResume()
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.setNavigator(navigator())
    }

    override fun onPause() {
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun navigator(): Navigator {
        if (localNavigator == null) {
            localNavigator = object
                : SupportAppNavigator(activity, childFragmentManager, R.id.dashboard_container) {

                override fun createActivityIntent(screenKey: String, data: Any?): Intent? =
                    when (screenKey) {
                        "info_screen" -> {
                            Intent(context, AboutActivity::class.java)
                        }
                        "request_medical_request_screen" -> {
                            Intent(context, MedicalSupportRequestActivity::class.java)
                        }
                        "login_screen" -> {
                            Intent(context, LoginActivity::class.java)
                        }
                        "deposit_intermediate_screen" -> {
                            Intent(context, IntermediateDepositActivity::class.java)
                        }
                        "chat_screen" -> {
                            Intent(context, ChatActivity::class.java)
                        }
                        else -> {
                            null
                        }
                    }

                override fun createFragment(screenKey: String, data: Any?): Fragment? {
                    return when (screenKey) {
                        "dashboard_screen" -> DashboardFragment.newInstance(screenKey)
                        "refund_detail_screen" -> RefundDetailFragment.newInstance(screenKey, data as RefundDetail)
                        "tp_card_preview_activity_screen" -> TpCardsFragment.newInstance(true)
                        else -> {
                            null
                        }
                    }
                }

            }
        }
        return localNavigator!!
    }

    override val router: Router get() = ciceroneHolder.getCicerone(getContainerName()).router

    override fun onBackPressed(): Boolean {
        val childFragment = childFragmentManager.findFragmentById(R.id.dashboard_container)
        if (childFragment == null || childFragment !is BackButtonListener || !childFragment.onBackPressed()) {
            (activity as RouterProvider).router.exit()
        }
        return true
    }
}
