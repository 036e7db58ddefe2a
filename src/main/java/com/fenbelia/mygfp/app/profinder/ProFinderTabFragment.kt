/*
 * A tab fragment that runs its own Cicerone navigation stack inside the pro_finder_container child
 * view, chosen by getContainerName(). On first creation it places "pro_finder_screen" in the
 * container. The navigator is attached in onResume and detached in onPause, so this tab applies
 * router commands only while it is resumed. Screen keys become child fragments or a Custom Tabs
 * intent. A "login_screen" replace starts login and ends the host activity. Exit and unhandled
 * back presses go to the activity's router.
 */
package com.fenbelia.mygfp.app.profinder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.profinder.list.ProFinderListFragment
import com.fenbelia.mygfp.app.profinder.map.ProFinderMapFragment
import com.fenbelia.mygfp.app.profinder.map.ProfessionalMapVo
import com.fenbelia.mygfp.app.profinder.network.ProFinderNetworkFragment
import com.fenbelia.mygfp.app.profinder.network.ProFinderNetworkVo
import com.fenbelia.mygfp.app.profinder.search.ProFinderSearchFragment
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.github.salomonbrys.kodein.instance
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class ProFinderTabFragment : BaseFragment(), RouterProvider, BackButtonListener {

    companion object {
        /**
         * The given name is stored in the arguments under "extra_name".
         */
        fun newInstance(name: String): ProFinderTabFragment {
            val fragment = ProFinderTabFragment()
            val bundle = Bundle().apply {
                putString("extra_name", name)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val ciceroneHolder: LocalCiceroneHolder by instance()

    private var localNavigator: Navigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pro_finder_tab, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null check stops a child restored after recreation from being replaced by a new root
        // screen.
        if (childFragmentManager.findFragmentById(R.id.pro_finder_container) == null) {
            // The data value 0 is never read, because the "pro_finder_screen" branch of
            // createFragment ignores data.
            ciceroneHolder.getCicerone(getContainerName()).router.replaceScreen("pro_finder_screen", 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // navigator() builds the navigator on the first call and reuses it on later resumes.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.setNavigator(navigator())
    }

    override fun onPause() {
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun navigator(): Navigator? {
        if (localNavigator == null) {
            // It uses childFragmentManager, so screens replace each other inside this tab's
            // container and not in the activity.
            localNavigator = object : SupportAppNavigator(activity, childFragmentManager, R.id.pro_finder_container) {
                // The data must match the key's type, or the cast throws ClassCastException. An
                // unknown key returns null.
                override fun createFragment(screenKey: String, data: Any?): Fragment? {
                    return when (screenKey) {
                        "pro_finder_network_screen" -> ProFinderNetworkFragment.newInstance("pro_finder_network_screen", data as ProFinderNetworkVo)
                        "pro_finder_list_screen" -> ProFinderListFragment.newInstance("pro_finder_list_screen", data as ProfessionalList)
                        "pro_finder_search_screen" -> ProFinderSearchFragment.newInstance("pro_finder_search_screen")
                        "pro_finder_map_screen" -> ProFinderMapFragment.newInstance("pro_finder_map_screen", data as ProfessionalMapVo)
                        "pro_finder_screen" -> ProFinderFragment.newInstance("pro_finder_screen")
                        else -> null
                    }
                }

                // For "pro_finder_webview" the intent opens the ProFinderNetworkVo's url in a
                // Custom Tab with its title shown. The toolbar gets the accent color only when a
                // context is present. Other keys return null.
                override fun createActivityIntent(screenKey: String, data: Any?): Intent? {
                    return when (screenKey) {
                        "pro_finder_webview" -> {
                            val builder = CustomTabsIntent.Builder()
                            context?.let { ctx -> builder.setToolbarColor(ContextCompat.getColor(ctx, R.color.colorAccent)) }
                            builder.setShowTitle(true)
                            val customTabsIntent = builder.build()

                            return customTabsIntent.intent.apply {
                                this.data = Uri.parse((data as ProFinderNetworkVo).url)
                            }
                        }
                        else -> null
                    }
                }

                // Leaving this tab's stack exits through the activity's router, not the tab's own
                // router.
                override fun exit() {
                    (activity as RouterProvider).router.exit()
                }

                override fun applyCommand(command: Command?) {
                    // This runs before `super`, which has no screen for this key. A replace to "login_screen"
                    // starts LoginActivity and finishes the host activity.
                    if (command is Replace && command.screenKey == "login_screen") {
                        // If the fragment has no activity, the login command is dropped and not
                        // passed to super.
                        activity?.let {
                            startActivity(LoginActivity.newInstance(it))
                            it.finish()
                        }
                        return
                    }
                    super.applyCommand(command)
                }
            }
        }
        return localNavigator
    }

    /**
     * A child that implements BackButtonListener gets the back press first. If there is no child,
     * or the child does not handle it, the activity router exits.
     */
    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.pro_finder_container)
        if (fragment == null || !(fragment is BackButtonListener && fragment.onBackPressed())) {
            (activity as RouterProvider).router.exit()
        }
        // It always returns true, so the caller treats the back press as handled.
        return true
    }

    /**
     * The getter looks up the Cicerone by container name on each access, so it uses the same key
     * as the navigator set in onResume.
     */
    override val router: Router
        get() = ciceroneHolder.getCicerone(getContainerName()).router
}
