/*
 * Supplies a fixed three-page pager for the profile area: positions 0, 1 and 2 map to the insured
 * profile, the beneficiaries and the tiers-payant card preview. Each fragment is created with its
 * screen name and paired with a hard-coded French title.
 */
package com.fenbelia.mygfp.app.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenbelia.mygfp.app.beneficiary.BeneficiaryFragment
import com.fenbelia.mygfp.app.tpcard.TpCardPreviewFragment

class ProfileFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    companion object {
        private const val PAGE_COUNT = 3
    }

    /**
     * Any position outside 0..2 throws UnsupportedOperationException, so these branches must stay
     * in step with PAGE_COUNT and getPageTitle.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> ProfileFragment.newInstance("insured_screen")
        1 -> BeneficiaryFragment.newInstance("beneficiary_screen")
        2 -> TpCardPreviewFragment.newInstance("tp_card_preview_screen")
        else -> throw UnsupportedOperationException()
    }

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> "Mes infos"
        1 -> "Bénéficiaires"
        2 -> "Tiers payant"
        else -> throw UnsupportedOperationException()
    }

    override fun getCount(): Int {
        return PAGE_COUNT
    }

}
