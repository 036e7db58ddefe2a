/*
 * Shows a dashboard screen with a horizontal row of service shortcuts, the first one to three
 * refunds of a loaded list, and a header image stretched to fill the space left over.
 * onViewCreated builds the view model through a Kodein-bound factory, fills the service row
 * through DashboardController, sets up a one-off pre-draw measurement, then observes two LiveData
 * streams. viewState drives reload, loading, refund and error display, while messageViewState puts
 * a notification count on the chat shortcut. The measurement and the refund display share
 * refundSize, marginAvailable and hasLoadData, so whether the third refund shows depends on which
 * of the two runs first. User actions are forwarded to the view model's input.
 */
package com.fenbelia.mygfp.app.dashboard

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.MessageCount
import com.fenbelia.mygfp.app.Reload
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseFactoryFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.widget.RefundNoDataView
import com.fenbelia.mygfp.app.widget.RefundView
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.language.Language
import com.fenbelia.mygfp.domain.refund.RefundUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.roughike.bottombar.BottomBar

class DashboardFragment : BaseFactoryFragment(), BackButtonListener {

    /**
     * Service shortcuts shown in the row; handleMessageViewState replaces this list with a new one
     * rather than mutating it.
     */
    private lateinit var list: List<DashboardServiceItem>
    private lateinit var controller: DashboardController
    private lateinit var viewModel: DashboardViewModel

    override val factoryName: String
        get() = "dashboard_screen"
    
    /**
     * Height of refund1 and the space left below the header image and service block, both in
     * pixels. They are written by the pre-draw listener and read by the success branch, and stay 0
     * until the first measurement.
     */
    var refundSize: Int = 0
    var marginAvailable: Int = 0

    /**
     * Set to true only when a third refund has been bound, so that a later measurement shows
     * refund3 instead of just reserving its space.
     */
    var hasLoadData = false

    /**
     * Binds the view model factory under the factoryName tag. The provider block runs when the
     * factory is requested and casts parentFragment to RouterProvider, so a parent that does not
     * implement it makes that cast throw.
     */
    override fun provideOverridingModule() = Kodein.Module {

        bind<ViewModelProvider.Factory>(factoryName) with provider {
            val router = (parentFragment as RouterProvider).router
            val userUseCase: UserUseCase = instance()
            val formUseCase: FormUseCase = instance()
            val refundUseCase: RefundUseCase = instance()
            val repository: PreferenceRepository = instance()

            DashboardViewModelFactory(router, userUseCase, formUseCase, refundUseCase, repository)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the factory inherited from the base class, so the view model is scoped to this
        // fragment and survives configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(DashboardViewModel::class.java)

        // Taps on a service item are forwarded to viewModel.input.goToScreen with whatever value
        // the controller passes.
        controller = DashboardController(
            { viewModel.input.goToScreen(it) }
        )

        val rv = requireView().findViewById<RecyclerView>(R.id.service_items)
        // Service shortcuts scroll sideways in a single row.
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = controller.adapter

        // Tints the indeterminate spinner with the progressBar colour. SRC_IN keeps the drawable's
        // shape and replaces its colour, and the step is skipped while there is no context.
        context?.let {
            val colorFilter = ContextCompat.getColor(it, R.color.progressBar)
            val prgbar = requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar)
            prgbar.indeterminateDrawable.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
        }

        // The language selector is only offered in the "mercer" flavor
        if ("gan" == "mercer") {
            requireView().findViewById<AppCompatSpinner>(R.id.language_spinner).visibility = View.VISIBLE
            val color = context?.let { ContextCompat.getColor(it, R.color.white) } ?: Color.WHITE
            requireView().findViewById<AppCompatSpinner>(R.id.language_spinner).background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
            val languages = listOf(Language.FR, Language.EN)
            context?.let {
                val index = if (viewModel.getCurrentLocale().language != Language.FR.locale.language) 1 else 0
                requireView().findViewById<AppCompatSpinner>(R.id.language_spinner).adapter = LanguageSpinnerAdapter(languages)
                requireView().findViewById<AppCompatSpinner>(R.id.language_spinner).setSelection(index)
                requireView().findViewById<AppCompatSpinner>(R.id.language_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        val locale = languages[position].locale
                        viewModel.changeLocale(locale)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }
        } else {
            requireView().findViewById<AppCompatSpinner>(R.id.language_spinner).visibility = View.GONE
        }

        // Each item takes a screen name, an icon, a label and a background type.
        // handleMessageViewState later finds the contact item by its screen name "chat_screen".
        val deposit = DashboardServiceItem("deposit_intermediate_screen", R.drawable.ic_service_deposit,
            R.string.dashboard_deposit, BackgroundType.getDepositType("gan"))
        val tpCard = DashboardServiceItem("tp_card_preview_activity_screen", R.drawable.ic_service_card,
            R.string.dashboard_tp_card, BackgroundType.getTpCardType("gan"))
        val contact = DashboardServiceItem("chat_screen", R.drawable.ic_service_contact,
            R.string.dashboard_contact, BackgroundType.getContactType("gan"))
        val medical = DashboardServiceItem("request_medical_request_screen", R.drawable.ic_service_medical_request,
            R.string.dashboard_medical_request, BackgroundType.getMedicalType("gan"))
        // The medical request service is not offered in the "mercer" flavor
        list = if ("ganProd".contains("mercer")) mutableListOf(deposit, tpCard, contact)
               else mutableListOf(deposit, tpCard, contact, medical)

        // The initial list has no notification counts; the count arrives later through
        // messageViewState.
        controller.setData(list)

        // Switches the host activity's bottom bar to the refund tab. The cast assumes the activity
        // is a BottomNavigationActivity.
        requireView().findViewById<TextView>(R.id.show_all).setOnClickListener {
            (activity as BottomNavigationActivity).findViewById<BottomBar>(R.id.bottomBar).selectTabWithId(R.id.tab_refund)
        }

        requireView().findViewById<ImageView>(R.id.infoButton).setOnClickListener {
            viewModel.launchInfo()
        }

        // Once laid out, stretch the image over the free space and decide whether a third refund fits
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.scroll_dashboard)
        // Both flags are set together at the end of the first measuring pass, so the listener
        // measures once and removes itself on the next pre-draw. Returning false cancels the
        // current draw pass each time, so no frame is drawn with the unadjusted layout.
        scrollView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            var refundDone = false
            var imageViewDone = false
            override fun onPreDraw(): Boolean {
                if (refundDone && imageViewDone) {
                    requireView().findViewById<NestedScrollView>(R.id.scroll_dashboard).viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    refundSize =  requireView().findViewById<RefundView>(R.id.refund1).height
                    // Example: a 1800 px scroll view, a 400 px image and a 600 px service block
                    // leave 800 px. With 300 px refunds that is at least one refund, so refund3 is
                    // kept and the image grows to 1200 px.
                    marginAvailable = requireView().findViewById<NestedScrollView>(R.id.scroll_dashboard).height - requireView().findViewById<ImageView>(R.id.imageView).height - requireView().findViewById<LinearLayout>(R.id.bloc_service).height
                    if (marginAvailable > 0) {
                        // When the space cannot hold a refund (for example 200 < 300), refund3 is
                        // removed from layout and the image still absorbs the 200 px.
                        if (marginAvailable < refundSize) {
                            requireView().findViewById<RefundView>(R.id.refund3).visibility = View.GONE
                        } else {
                            // INVISIBLE reserves refund3's space before data has arrived, so it
                            // can later be shown without shifting the layout.
                            requireView().findViewById<RefundView>(R.id.refund3).visibility =
                                    if (hasLoadData) View.VISIBLE else View.INVISIBLE
                        }
                        requireView().findViewById<ImageView>(R.id.imageView).layoutParams.height =
                            requireView().findViewById<ImageView>(R.id.imageView).height + marginAvailable
                        requireView().findViewById<ImageView>(R.id.imageView).requestLayout()
                    } else {
                        // With no free space, or a negative margin when the content already
                        // overflows, the image keeps its height and refund3 is removed.
                        requireView().findViewById<RefundView>(R.id.refund3).visibility = View.GONE
                    }
                    refundDone = true
                    imageViewDone = true
                }
                return false
            }
        })

        // Both observers are tied to the fragment's lifecycle, so updates are delivered only while
        // it is started.
        viewModel.output.messageViewState.observe(this, messageObserver)
        viewModel.output.viewState.observe(this, observer)
    }

    /**
     * The observers are property initialisers, so they exist from construction, before
     * onViewCreated registers them. Null values are ignored.
     */
    private val observer = Observer<ViewState> { viewState ->
        viewState?.let { handleViewState(it) }
    }

    private val messageObserver = Observer<ViewState> { viewState ->
        viewState?.let { handleMessageViewState(it) }
    }

    /**
     * Dispatches on the screen state: Reload, loading, success carrying a Refund, or error. Any
     * other state is ignored.
     */
    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is Reload ->
                (activity as? BottomNavigationActivity)?.apply {
                    // Restarts the host activity with its own launch intent, rebuilding every
                    // screen in it.
                    finish()
                    startActivity(intent)
                }
            is StateLoading -> showProgress(true)
            is StateSuccess<*> -> {
                showProgress(false)
                // The success payload is expected to be a Refund; any other type makes this cast
                // throw.
                val refund = viewState.data as Refund
                // Zero refunds show the no-data view, one refund fills refund1, and two or more
                // fill refund1 and refund2, plus refund3 when there is room.
                if (refund.list.isEmpty()) {
                    // The updates run only while an activity is attached. beginDelayedTransition
                    // animates the visibility changes inside the scroll view.
                    activity?.runOnUiThread {
                        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.scroll_dashboard))
                        requireView().findViewById<RefundNoDataView>(R.id.refund_no_data).visibility = View.VISIBLE
                    }
                } else if (refund.list.size == 1) {
                    activity?.runOnUiThread {
                        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.scroll_dashboard))

                        requireView().findViewById<RefundView>(R.id.refund1).visibility = View.VISIBLE

                        requireView().findViewById<RefundView>(R.id.refund1).refund = refund.list[0]
                        requireView().findViewById<RefundView>(R.id.refund1).setOnClickListener(){
                            viewModel.input.onRefundPressed(refund.list[0])
                        }
                    }
                } else {
                    activity?.runOnUiThread {
                        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.scroll_dashboard))
                        requireView().findViewById<RefundView>(R.id.refund1).visibility = View.VISIBLE
                        requireView().findViewById<RefundView>(R.id.refund2).visibility = View.VISIBLE

                        requireView().findViewById<RefundView>(R.id.refund1).refund = refund.list[0]
                        requireView().findViewById<RefundView>(R.id.refund2).refund = refund.list[1]
                        // If this runs before the first measurement, both values are still 0, so
                        // the check passes and the later measurement may hide refund3 again.
                        // Example: 5 refunds, 800 px free and 300 px per refund binds the third
                        // one.
                        if(refund.list.size >=3 && marginAvailable >= refundSize) {
                            hasLoadData = true
                            requireView().findViewById<RefundView>(R.id.refund3).refund = refund.list[2]
                            requireView().findViewById<RefundView>(R.id.refund3).visibility = View.VISIBLE
                            requireView().findViewById<RefundView>(R.id.refund3).setOnClickListener(){
                                viewModel.input.onRefundPressed(refund.list[2])
                            }
                        }

                        // "Show all" is revealed only when at least two refunds exist.
                        requireView().findViewById<TextView>(R.id.show_all).visibility = View.VISIBLE

                        requireView().findViewById<RefundView>(R.id.refund1).setOnClickListener(){
                            viewModel.input.onRefundPressed(refund.list[0])
                        }
                        requireView().findViewById<RefundView>(R.id.refund2).setOnClickListener(){
                            viewModel.input.onRefundPressed(refund.list[1])
                        }
                    }
                }
                // Requests the chat count after each successful load, so the badge is refreshed
                // along with the refunds.
                viewModel.getMessageCount()
            }
            is StateError -> {
                showProgress(false)
                // intMessage is used as a string resource for the dialog. Nothing is shown when it
                // is null or there is no context.
                viewState.intMessage?.let {
                    context?.let { ctx ->
                        AlertDialog.Builder(ctx)
                            .setMessage(it)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Only MessageCount updates are handled, and setData is called even when no chat item is
     * found.
     */
    private fun handleMessageViewState(viewState: ViewState) {
        if (viewState is MessageCount) {

            // The contact item sits at index 2 of the service list
            val oldItem = list.firstOrNull { it.screenName == "chat_screen" }
            oldItem?.let {
                // The copy keeps the contact item's other fields and changes only notifCount; for
                // a count of 3, index 2 becomes that copy.
                val newItem = it.copy(notifCount = viewState.count)
                // A fresh list is built so the controller receives a new instance rather than a
                // mutated one.
                list = list.toMutableList().apply {
                    removeAt(2)
                    add(2, newItem)
                }
            }

            controller.setData(list)
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks for the message count each time the screen returns to the foreground, so the chat
        // badge is refreshed.
        viewModel.getMessageCount()
    }

    override fun onDestroyView() {
        // Clears the click listeners so the views stop holding lambdas that reference the fragment
        // and its view model.
        requireView().findViewById<RefundView>(R.id.refund1).setOnClickListener(null)
        requireView().findViewById<RefundView>(R.id.refund2).setOnClickListener(null)
        requireView().findViewById<RefundView>(R.id.refund3).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.show_all).setOnClickListener(null)

        requireView().findViewById<ImageView>(R.id.infoButton).setOnClickListener(null)

        // Only the main viewState observer is removed here.
        viewModel.output.viewState.removeObserver(observer)
        super.onDestroyView()
    }

    /**
     * ContentLoadingProgressBar's show and hide may delay the change, which avoids a brief flicker
     * on fast loads.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).show()
        } else {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
        }
    }

    /**
     * Always consumes the back press and leaves navigation to the view model.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    /**
     * Spinner adapter that shows each Language as a flag and a localised title, reusing rows
     * through a view holder kept in the row's tag.
     */
    private inner class LanguageSpinnerAdapter(private val languages: List<Language>) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val (holder, rowView) = getPairViewHolder(convertView, parent)

            getItem(position).apply {
                holder.flag.setImageResource(flag)
                holder.title.text = getString(name)
            }

            return rowView
        }

        /**
         * The drop-down rows use black text, while the closed spinner keeps the colour from the
         * layout.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val (holder, rowView) = getPairViewHolder(convertView, parent)

            getItem(position).apply {
                holder.flag.setImageResource(flag)
                holder.title.setTextColor(Color.BLACK)
                holder.title.text = getString(name)
            }

            return rowView
        }

        /**
         * Inflates a row and stores its holder in the tag when no recycled view is given;
         * otherwise it takes the holder from the recycled view's tag. This assumes every recycled
         * view came from this method.
         */
        private fun getPairViewHolder(convertView: View?, parent: ViewGroup): Pair<LanguageHolder, View> {
            val rowView: View
            val holder: LanguageHolder
            if (convertView == null) {
                rowView = LayoutInflater.from(parent.context).inflate(R.layout.item_spinner_language_selection, parent, false)
                holder = LanguageHolder(rowView)
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = convertView.tag as LanguageHolder
            }

            return Pair(holder, rowView)
        }

        override fun getItem(position: Int) = languages[position]

        /**
         * Row ids come from the Language's hashCode, so each language keeps the same id.
         */
        override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

        override fun getCount() = languages.size

        /**
         * Looks up the flag and title views once per inflated row.
         */
        private inner class LanguageHolder(view: View) {
            val flag: ImageView = view.findViewById(R.id.language_flag)
            val title: TextView = view.findViewById(R.id.language_title)
        }
    }

    companion object {
        /**
         * Stores the name under "extra_name" in the arguments bundle, which Android restores when
         * it re-creates the fragment.
         */
        fun newInstance(name: String): DashboardFragment {
            val fragment = DashboardFragment()
            val bundle = Bundle()
            bundle.putString("extra_name", name)
            fragment.arguments = bundle
            return fragment
        }
    }



}
