/*
 * Shows one refund's details as a list. newInstance packs the RefundDetail into the arguments, and
 * onCreate reads it back. onViewCreated then sets up the toolbar, attaches a
 * RefundDetailController to the RecyclerView and gives it the refund and its sub-details. Back
 * presses from the toolbar or the system leave through the parent fragment's router.
 */
package com.fenbelia.mygfp.app.refund.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.fenbelia.mygfp.data.model.refund.RefundDetailVO
import kotlinx.android.synthetic.main.fragment_refund_detail.view.*

class RefundDetailFragment : BaseFragment(), BackButtonListener {

    companion object {
        private const val EXTRA_DATA = "extra-data"

        fun newInstance(name: String, refundDetail: RefundDetail): RefundDetailFragment {
            val args = Bundle().apply {
                putString("extra_name", name)
                putParcelable(EXTRA_DATA, refundDetail)
            }
            return RefundDetailFragment().apply { arguments = args }
        }
    }

    private lateinit var refundDetail: RefundDetail

    private lateinit var controller: RefundDetailController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs arguments built by newInstance: a missing value throws on the !!, and with no
        // arguments refundDetail stays unset, so onViewCreated fails when it reads it.
        arguments?.run { refundDetail = getParcelable(EXTRA_DATA)!! }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_refund_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().toolbar.title = getString(R.string.refund_detail_title)

        context?.let { requireView().toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back) }
        requireView().toolbar.setNavigationOnClickListener { onBackPressed() }

        // A new controller is made each time the view is created, so a recreated view gets a fresh
        // adapter.
        controller = RefundDetailController()
        requireView().recyclerViewRefundDetail.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        controller.data = RefundDetailVO(
            refundDetail,
            refundDetail.refundsDetail
        )
        controller.loading = false
        controller.requestModelBuild()
    }

    // Always reports the press as handled once it has exited. The parent fragment must implement
    // RouterProvider, or the cast throws.
    override fun onBackPressed() = true.also {
        (parentFragment as RouterProvider).router.exit()
    }
}
