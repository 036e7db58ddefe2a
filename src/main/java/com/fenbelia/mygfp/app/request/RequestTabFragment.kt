/*
 * Hosts the request tab's own navigation stack through a Cicerone looked up by container name in
 * the shared holder. On first creation it puts the request list screen into the child container.
 * While the tab is resumed, a navigator turns screen keys into child fragments or separate
 * activities, and it is detached on pause. Back presses go to the current child screen first, then
 * to the activity's router.
 */
package com.fenbelia.mygfp.app.request

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.app.chat.ChatActivity
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.DepositActivity
import com.fenbelia.mygfp.app.medicalsupport.MedicalSupportRequestActivity
import com.github.salomonbrys.kodein.instance

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator

class RequestTabFragment : BaseFragment(), RouterProvider, BackButtonListener {
    /**
     * Injected lazily through Kodein; every lookup below uses the same container name, so router
     * and navigator share one Cicerone.
     */
    private val ciceroneHolder: LocalCiceroneHolder by instance()

    /**
     * Cache for the navigator getter, so each resume reattaches the same instance.
     */
    private var localNavigator: Navigator? = null

    companion object {
        /**
         * The name is stored in the arguments bundle, so it survives fragment recreation.
         */
        fun newInstance(name: String): RequestTabFragment {
            val args = Bundle()
            args.putString("extra_name", name)
            val fragment = RequestTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_request_tab, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Skipped when the container already holds a restored fragment, so recreation does not
        // replace the user's current screen.
        if (childFragmentManager.findFragmentById(R.id.request_container) == null)
            // The data value 0 is not read by createFragment for this key.
            ciceroneHolder.getCicerone(getContainerName()).router.replaceScreen("request_list_screen", 0)
    }

    override fun onResume() {
        super.onResume()
        // Commands routed while no navigator is set are held by Cicerone's navigator holder and
        // applied once this runs.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Removed before super.onPause so no transaction reaches a paused fragment manager.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.removeNavigator()
        super.onPause()
    }

    private val navigator: Navigator
        get() {
            if (localNavigator == null) {
                localNavigator = object : SupportAppNavigator(activity, childFragmentManager, R.id.request_container) {
                    // A null result for an unknown key lets SupportAppNavigator fall through to
                    // createFragment.
                    override fun createActivityIntent(screenKey: String, data: Any?): Intent? {
                        return when (screenKey) {
                            "request_deposit_screen" -> Intent(context, DepositActivity::class.java)
                            // Medical Support
                            "request_medical_request_screen" -> Intent(context, MedicalSupportRequestActivity::class.java)

                            "chat_screen" -> Intent(context, ChatActivity::class.java)
                            else -> null
                        }
                    }

                    // Only request_list_screen maps to a fragment in R.id.request_container.
                    override fun createFragment(screenKey: String, data: Any): Fragment? {
                        return when (screenKey) {
                            "request_list_screen" -> RequestListFragment.newInstance("request_list_screen")
                            else -> null
                        }
                    }
                }
            }
            return localNavigator!!
        }

    /**
     * Same Cicerone as the navigator, so screens opened through this router land in this tab's
     * container.
     */
    override val router: Router get() {
        return ciceroneHolder.getCicerone(getContainerName()).router
    }

    override fun onBackPressed(): Boolean {
        // 하위화면이 있을 시 하위화면에서 처리 (BackButtonListener 구현한 화면만)
        val fragment = childFragmentManager.findFragmentById(R.id.request_container)
        // Only children implementing BackButtonListener get the chance to consume the press.
        if (fragment != null && fragment is BackButtonListener) {
            if (fragment.onBackPressed()) {
                return true
            }
        }

        // 최상위 혹은 하위화면에서 BackButtonListener 처리가 안되었을 경우 Router.Exit
        (activity as RouterProvider).router.exit()
        // Always true; the cast above throws if the host activity does not implement
        // RouterProvider.
        return true
    }

}
