/*
 * Hosts the profile area's three tabs and the local navigation behind them. On activity creation
 * it finds or creates the insured, beneficiary and tp-card child fragments once, adding each to
 * the same container and detaching it. Each tab selection then detaches the other two and attaches
 * the chosen one in a synchronous transaction. The toolbar edit menu exists only while the insured
 * tab is shown, and its bottom dialog calls back into editAddress, editContact or editPassword.
 * While resumed, the fragment installs a navigator on its container's Cicerone, so Replace
 * commands start activities and Back exits through the activity's router.
 */
package com.fenbelia.mygfp.app.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.attachNullableFragment
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.app.beneficiary.BeneficiaryFragment
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.detachNullableFragment
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.profile.affiliation.AffiliationListActivity
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListActivity
import com.fenbelia.mygfp.app.profile.contracts.ContractsListActivity
import com.fenbelia.mygfp.app.tpcard.TpCardPreviewFragment
import com.fenbelia.mygfp.app.tpcard.common.list.TpCardsFragment
import com.github.salomonbrys.kodein.instance
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_profile_tab.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class ProfileTabFragment : BaseFragment(), RouterProvider, BackButtonListener, BottomProfileDialogListener {

    companion object {
        /**
         * Read by the inner pager adapter's getCount; it must match the positions that getItem and
         * getPageTitle accept.
         */
        private const val PAGE_COUNT = 3

        /**
         * The name is stored in the arguments under the "extra_name" key.
         */
        fun newInstance(name: String) = ProfileTabFragment().apply {
            arguments = bundleOf("extra_name" to name)
        }
    }

    /**
     * Resolved through Kodein; supplies the Cicerone whose router and navigator holder are keyed
     * by getContainerName().
     */
    private val ciceroneHolder by instance<LocalCiceroneHolder>()

    /**
     * Filled by initContainers from the child fragment manager by tag, so instances restored after
     * recreation are reused instead of duplicated.
     */
    private var profileFragment: ProfileFragment? = null
    private var beneficiaryFragment: BeneficiaryFragment? = null
    private var tpCardFragment: TpCardsFragment? = null

    /**
     * Set only when the edit menu item opens the dialog and null again after recreation, which is
     * why editInfo also looks the dialog up by tag.
     */
    private var bottomEditDialog: BottomProfileDialog? = null

    /**
     * Applies commands sent through this container's router while resumed: Back exits via the
     * hosting activity's router, a Replace with a known key starts the matching activity, and
     * other keys or command types are ignored.
     */
    private val navigator: Navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            if (command is Back) {
                (activity as RouterProvider).router.exit()
            } else if (command is Replace) {
                when (command.screenKey) {
                    "affiliation_screen" -> {
                        // The context is null once the fragment is detached, so the launch is
                        // skipped in that case.
                        context?.let { startActivity(Intent(it, AffiliationListActivity::class.java)) }
                    }
                    "contract_list" -> {
                        context?.let { startActivity(Intent(it, ContractsListActivity::class.java)) }
                    }
                    "bank_list" -> {
                        context?.let { startActivity(Intent(it, BankListActivity::class.java)) }
                    }
                    "login_screen" -> {
                        // Starts login and finishes the host activity, so Back from the login
                        // screen does not return here.
                        activity?.let {
                            startActivity(LoginActivity.newInstance(it))
                            it.finish()
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Three-page adapter whose titles come from string resources; positions outside 0..2 throw
     * UnsupportedOperationException.
     */
    inner class ProfileFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> ProfileFragment.newInstance("insured_screen")
            1 -> BeneficiaryFragment.newInstance("beneficiary_screen")
            2 -> TpCardPreviewFragment.newInstance("tp_card_preview_screen")
            else -> throw UnsupportedOperationException()
        }

        override fun getPageTitle(position: Int): CharSequence = when (position) {
            0 -> getString(R.string.tab_profile_insured)
            1 -> getString(R.string.tab_profile_beneficiary)
            2 -> getString(R.string.tab_profile_tp_card)
            else -> throw UnsupportedOperationException()
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_tab, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.title = getString(R.string.title_profile)
        // Must run before the first load call, because those transactions attach and detach the
        // fields it fills.
        initContainers()
        // Tabs are added before the listener is registered, so the automatic selection of the
        // first tab triggers no load; the insured tab is shown explicitly at the end of this
        // method.
        slidingTabs.addTab(slidingTabs.newTab().setText(R.string.tab_profile_insured))
        slidingTabs.addTab(slidingTabs.newTab().setText(R.string.tab_profile_beneficiary))
        slidingTabs.addTab(slidingTabs.newTab().setText(R.string.tab_profile_tp_card))
        slidingTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting leaves things unchanged, since that tab's fragment is already attached.
            override fun onTabReselected(tab: TabLayout.Tab) { }

            override fun onTabUnselected(tab: TabLayout.Tab) { }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 ->  {
                        loadProfileFragment()
                    }
                    1 -> {
                        loadBeneficiaryFragment()
                    }
                    2 -> {
                        loadTpCardFragment()
                    }
                }
            }
        })
        // Returns true for every item, marking the click as consumed; the dialog is tagged
        // "BottomDialog" so editInfo can find it after recreation.
        toolbar.setOnMenuItemClickListener {
            if (it?.itemId == R.id.menu_edit_profile) {
                bottomEditDialog = BottomProfileDialog.newInstance()
                bottomEditDialog?.show(childFragmentManager, "BottomDialog")
            }
            true
        }
        // Shows the insured tab by default, which also inflates its edit menu.
        loadProfileFragment()
    }

    private fun loadTpCardFragment() {
        // commitNow applies the detach and attach synchronously, so the shown fragment matches the
        // tab before the menu is cleared.
        childFragmentManager.beginTransaction().detachNullableFragment(profileFragment).detachNullableFragment(beneficiaryFragment).attachNullableFragment(tpCardFragment).commitNow()
        toolbar.menu.clear()
    }

    private fun loadBeneficiaryFragment() {
        childFragmentManager.beginTransaction().detachNullableFragment(profileFragment).detachNullableFragment(tpCardFragment).attachNullableFragment(beneficiaryFragment).commitNow()
        toolbar.menu.clear()
    }

    private fun loadProfileFragment() {
        childFragmentManager.beginTransaction().detachNullableFragment(beneficiaryFragment).detachNullableFragment(tpCardFragment).attachNullableFragment(profileFragment).commitNow()
        // Clearing before inflating keeps repeated selections of this tab from stacking duplicate
        // edit items.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_edit_profile)
    }

    /**
     * Creates only the missing children, adds them to profileContainer and detaches them at once,
     * leaving all three hidden until a load call attaches one.
     */
    private fun initContainers() {
        childFragmentManager.apply {
            profileFragment = findFragmentByTag("insured_screen") as ProfileFragment?
            if (profileFragment == null) {
                profileFragment = ProfileFragment.newInstance("insured_screen")
                beginTransaction()
                        .add(R.id.profileContainer, profileFragment!!, "insured_screen")
                        .detach(profileFragment!!)
                        .commitNow()
            }
            beneficiaryFragment =
                    findFragmentByTag("beneficiary_screen") as BeneficiaryFragment?
            if (beneficiaryFragment == null) {
                beneficiaryFragment =
                        BeneficiaryFragment.newInstance("beneficiary_screen")
                beginTransaction().add(R.id.profileContainer, beneficiaryFragment!!, "beneficiary_screen")
                        .detach(beneficiaryFragment!!).commitNow()
            }
            // The lookup tag must match the one passed to add below, or a new TpCardsFragment
            // would be created on every recreation.
            tpCardFragment = findFragmentByTag("tp_cards") as TpCardsFragment?
            if (tpCardFragment == null) {
                tpCardFragment = TpCardsFragment.newInstance(false)
                beginTransaction()
                        .add(R.id.profileContainer, tpCardFragment!!, "tp_cards")
                        .detach(tpCardFragment!!)
                        .commitNow()
            }
        }
    }

    /**
     * All three edit callbacks pass a screen key to editInfo, which dismisses the dialog and
     * navigates with the activity's router, not this container's.
     */
    override fun editAddress() {
        editInfo("edit_profile_address")
    }

    override fun editContact() {
        editInfo("edit_profile_contact")
    }

    override fun editPassword() {
        editInfo("edit_profile_password")
    }

    private fun editInfo(screen: String) {
        (bottomEditDialog ?: childFragmentManager.findFragmentByTag("BottomDialog") as BottomProfileDialog?)?.dismiss()
        (activity as RouterProvider).router.navigateTo(screen)
    }

    override fun onResume() {
        super.onResume()
        // The navigator is installed only between onResume and onPause, so Cicerone holds commands
        // sent while paused until a navigator is set again.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Removed before super.onPause, so no command is applied to a pausing fragment.
        ciceroneHolder.getCicerone(getContainerName()).navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * This container's own router, whose commands reach the navigator above; it is separate from
     * the activity's router used for Back and edits.
     */
    override val router: Router get() {
        return ciceroneHolder.getCicerone(getContainerName()).router
    }

    /**
     * Always reports the press as handled and exits via the activity's router, whichever tab is
     * shown.
     */
    override fun onBackPressed(): Boolean {
        (activity as RouterProvider).router.exit()
        return true
    }
}
