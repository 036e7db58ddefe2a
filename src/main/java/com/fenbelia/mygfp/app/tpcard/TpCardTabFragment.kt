/*
 * Hosts one tab's own navigation stack inside a child container, using a Cicerone instance that
 * the shared holder looks up by this fragment's container name. `newInstance` stores the name
 * under "extra_name". On first creation the preview screen is placed into the container. The
 * lazily built navigator is attached in `onResume` and detached in `onPause`, so the local
 * router's commands reach the child fragment manager only while the tab is visible. A back press
 * goes first to the child fragment; if it does not handle it, the back press leaves the tab
 * through the activity's router.
 */
package com.fenbelia.mygfp.app.tpcard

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
import com.github.salomonbrys.kodein.instance

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator

class TpCardTabFragment : BaseFragment(), RouterProvider, BackButtonListener {

    /**
     * Shared holder that returns a Cicerone per name, so each tab keeps a separate router and
     * navigator holder under its own container name.
     */
    private val ciceroneHolder: LocalCiceroneHolder by instance()

    /**
     * Created once by `navigator()` and reused on every later resume, so the same object is
     * attached each time.
     */
    private var localNavigator: Navigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tp_card_tab, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The check runs only when the container is empty; after recreation the restored child is
        // kept, and replacing it would reset the tab to the preview.
        if (childFragmentManager.findFragmentById(R.id.tp_card_container) == null) {
            // The navigator is not attached until `onResume`, so Cicerone keeps this command until
            // then; the 0 is passed as the screen data.
            ciceroneHolder.getCicerone(getContainerName()).router
                .replaceScreen("tp_card_preview_screen", 0)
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

    private fun navigator(): Navigator? {
        if (localNavigator == null) {
            // Child transactions go into `tp_card_container` through `childFragmentManager`, which
            // keeps this tab's stack apart from the activity's.
            localNavigator = object : SupportAppNavigator(
                activity,
                childFragmentManager,
                R.id.tp_card_container
            ) {

                // Only the preview key produces a fragment; any other key returns null.
                override fun createFragment(screenKey: String, data: Any): Fragment? {
                    return when (screenKey) {
                        "tp_card_preview_screen" -> TpCardPreviewFragment.newInstance("tp_card_preview_screen")
                        else -> null
                    }
                }

                override fun createActivityIntent(screenKey: String, data: Any?): Intent? {
                    return null
                }

                // Exiting past the root of the local stack is sent to the activity's router, so
                // the activity must implement `RouterProvider`.
                override fun exit() {
                    (activity as RouterProvider).router.exit()
                }
            }
        }

        return localNavigator
    }

    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.tp_card_container)
        // The activity router exits when the container is empty, when the child is not a
        // `BackButtonListener`, or when the child returns false.
        if (fragment == null || !(fragment is BackButtonListener) || !fragment.onBackPressed()) {
            (activity as RouterProvider).router.exit()
        }
        // Always true, so the caller treats the press as consumed even when it was sent on to the
        // activity.
        return true
    }

    override val router: Router
        get() = ciceroneHolder.getCicerone(getContainerName()).router

    companion object {

        fun newInstance(name: String): TpCardTabFragment {
            val fragment = TpCardTabFragment()
            val arguments = Bundle()
            arguments.putString("extra_name", name)
            fragment.arguments = arguments
            return fragment
        }
    }
}
