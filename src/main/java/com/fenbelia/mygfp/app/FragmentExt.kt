/*
 * Null-tolerant attach and detach for fragment transactions. A null fragment is ignored and the
 * same transaction is returned, so calls still chain.
 */
package com.fenbelia.mygfp.app

import androidx.fragment.app.FragmentTransaction
import com.fenbelia.mygfp.app.common.BaseFragment

fun FragmentTransaction.attachNullableFragment(fragment: BaseFragment?): FragmentTransaction {
    fragment?.let { attach(it) }
    return this
}

fun FragmentTransaction.detachNullableFragment(fragment: BaseFragment?): FragmentTransaction {
    fragment?.let { detach(it) }
    return this
}
