/*
 * Hosts a tab whose child screens are driven by a Cicerone instance looked up by this fragment's
 * container name. On first creation it opens the refund list. While resumed, it attaches a
 * navigator that is built once and maps screen keys to child fragments or to the login activity,
 * and it detaches that navigator on pause. The router property exposes the same container's router
 * to the child fragments. Back presses go to the current child first, before exiting through the
 * activity's router.
 */
package com.fenbelia.mygfp.app.refund

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.refund.detail.RefundDetailFragment
import com.fenbelia.mygfp.app.refund.list.RefundListFragment
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.github.salomonbrys.kodein.instance

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator

class RefundTabFragment : BaseFragment(), RouterProvider, BackButtonListener {

    private val ciceroneHolder: LocalCiceroneHolder by instance()
    private var localNavigator: Navigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_refund_tab,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The list screen is set only when the container is empty, so a child restored after
        // recreation keeps its own back stack instead of being replaced.
        if (childFragmentManager.findFragmentById(R.id.refund_container) == null) {
            ciceroneHolder.getCicerone(getContainerName()).router.replaceScreen("refund_list_screen", 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Commands issued while no navigator is attached wait in the holder and run once this
        // navigator is set.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.setNavigator(navigator())
    }

    override fun onPause() {
        // The navigator is detached before super.onPause, so no fragment transaction is applied
        // through it once the tab stops being active.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun navigator(): Navigator {
        // The navigator is created lazily and cached, so every resume attaches the same instance
        // bound to this fragment's childFragmentManager.
        if (localNavigator == null) {
            localNavigator =
                object : SupportAppNavigator(activity, childFragmentManager, R.id.refund_container) {
                    override fun createActivityIntent(screenKey: String, data: Any?): Intent? {
                        // Only the login key opens an activity; any other key yields null here and
                        // is resolved through createFragment.
                        return when (screenKey) {
                            "login_screen"                  ->
                                Intent(this@RefundTabFragment.activity, LoginActivity::class.java)
                            else                            -> null
                        }
                    }

                    // The detail key requires data to be a RefundDetail, or the cast throws;
                    // unknown keys return null.
                    override fun createFragment(screenKey: String, data: Any): Fragment? {
                        return when (screenKey) {
                            "refund_list_screen"             ->
                                RefundListFragment.newInstance("refund_list_screen")
                            "refund_detail_screen"           ->
                                RefundDetailFragment.newInstance("refund_detail_screen", data as RefundDetail)
                            else                             -> null
                        }
                    }
                }
        }
        return localNavigator as Navigator
    }

    override val router: Router get() {
        return ciceroneHolder.getCicerone(getContainerName()).router
    }

    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.refund_container)
        // The app exits via the activity's router unless a child exists, implements
        // BackButtonListener and consumes the press; the activity must implement RouterProvider.
        if (fragment == null || fragment !is BackButtonListener || !fragment.onBackPressed()) {
            (activity as RouterProvider).router.exit()
        }
        // Always true, because the press is handled either by the child or by the exit call.
        return true
    }

    companion object {
        fun newInstance(name: String): RefundTabFragment {
            val fragment = RefundTabFragment()
            val args = Bundle()
            // The name is kept in the arguments Bundle, so it survives fragment recreation.
            args.putString("extra_name", name)
            fragment.arguments = args
            return fragment
        }
    }
}
