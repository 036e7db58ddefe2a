/*
 * Shows an editable list of treatments for a deposit, started with a deposit parameter, a TypeDoc
 * and an optional initial list. The list lives in TreatmentAdapter, whose row events (delete,
 * beneficiary, date, amount) come back through TreatmentClickListener. Adding and deleting submit
 * a new list, while date, beneficiary and amount edits change items of the adapter's current list
 * in place. The validate menu item passes that list to TreatmentViewModel.checkDatas. An error
 * state turns on adapter.canCheck, and success leaves through the Cicerone router with the list as
 * the ACTION_VALIDATE result.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.beneficiary.DepositBeneficiaryActivity
import com.fenbelia.mygfp.app.deposit.common.treatment.adapter.TreatmentAdapter
import com.fenbelia.mygfp.app.deposit.common.treatment.adapter.TreatmentClickListener
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.jakewharton.rxbinding2.view.clicks
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.AutoDispose
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.DateTime
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.result.ResultListener
import java.util.Calendar
import java.util.concurrent.TimeUnit

class TreatmentActivity : BaseActivity(), RouterProvider, TreatmentClickListener {
    private val routerLocal by instance<Router>()
    private val navigatorHolder by instance<NavigatorHolder>()
    /**
     * Tag under which the overriding module binds the view model factory.
     */
    override val factoryName: String get() = "common_deposit"

    private lateinit var viewModel: TreatmentViewModel
    private lateinit var adapter: TreatmentAdapter

    override fun provideOverridingModule() = Kodein.Module {
        // The factory is built from the launching intent. A missing deposit falls back to an empty
        // DepositParam, but the type doc has no fallback, so its cast fails when the extra is
        // absent.
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            val router = instance<Router>()
            val deposit: DepositParam =
                intent.getParcelableExtra<DepositParam>(ARG_DEPOSIT_PARAM) ?: DepositParam()

            val typeDoc: TypeDoc = intent.getSerializableExtra(ARG_TYPE_DOC) as TypeDoc
            TreatmentViewModelFactory(router, deposit, typeDoc)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_treatment)

        viewModel =
            ViewModelProviders.of(this@TreatmentActivity, factory).get(TreatmentViewModel::class.java)

        (intent.getSerializableExtra(ARG_TYPE_DOC) as? TypeDoc)?.let {
            // Only DEVIS gets the quote title and every other type gets the bill title; without a
            // type extra the block is skipped and the layout's own title stays.
            when (it) {
                TypeDoc.FACTUREMEDECINEDOUCE -> {
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    toolbar.title = getString(R.string.nb_treatments_on_bill_title)
                }
                TypeDoc.FACTURE -> {
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    toolbar.title = getString(R.string.nb_treatments_on_bill_title)
                }
                TypeDoc.DEVIS -> {
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    toolbar.title = getString(R.string.nb_treatments_on_devis_title)
                }
                else -> {
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    toolbar.title = getString(R.string.nb_treatments_on_bill_title)
                }
            }
        }

        // The back arrow calls router.exit, which reaches the navigator below as a Back command
        // and finishes the activity.
        findViewById<Toolbar>(R.id.toolbar).navigationIcon =
            ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                routerLocal.exit()
            }

        // Add Menu
        findViewById<Toolbar>(R.id.toolbar).menu.clear()
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_validate)
        // Returns true for every item, so all menu clicks count as handled even though only
        // validate does anything.
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            if (item?.itemId == R.id.menu_validate) {
                viewModel.checkDatas(adapter.currentList)
            }
            true
        }

        // The adapter also gets the type doc, with the same unguarded cast as the factory.
        adapter =
            TreatmentAdapter(
                this@TreatmentActivity,
                intent.getSerializableExtra(ARG_TYPE_DOC) as TypeDoc
            )
        findViewById<RecyclerView>(R.id.recyclerViewTreatments).adapter = adapter

        (intent.getParcelableExtra<AppTreatments>(ARG_TREATMENTS))?.let {
            // Without the treatments extra the adapter starts empty.
            adapter.submitList(it.treatments)
        }

        // Clicks arriving within 150 ms of each other collapse into one emission, and the
        // subscription is disposed with the activity's scope.
        findViewById<LinearLayout>(R.id.add_treatment)
            .clicks()
            .debounce(DEBOUNCE, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The new item is built from the current item count, e.g. 2 when two rows exist,
                // so it follows the 0-based numbering that onDeleteClick keeps.
                val list = adapter.currentList + AppTreatment(adapter.itemCount)
                adapter.submitList(list)
                updateAddTreatmentButton(list)
            }

        // The observer is tied to this activity's lifecycle, and null states are skipped.
        viewModel.output.getDatasValidateState().observe(this@TreatmentActivity, Observer {
            it?.let {
                handleViewState(it)
            }
        })
        // Sets the initial visibility for the starting list.
        updateAddTreatmentButton(adapter.currentList)
    }

    private fun handleViewState(vs: ViewState) {
        if (vs is StateError) {
            adapter.canCheck = true
            adapter.notifyDataSetChanged()
        } else if (vs is StateSuccess<*>) {
            routerLocal.exitWithResult(ACTION_VALIDATE, AppTreatments(adapter.currentList))
        }
    }

    /**
     * Shows the add button for an empty list and hides it at one row unless the type is
     * FACTUREMEDECINEDOUCE. With two or more rows visibility is left as it was, so only that type
     * can grow past one row. For other types, deleting the single row shows the button again.
     */
    private fun updateAddTreatmentButton(list: List<AppTreatment>) {
        if (list.size == 0) {
            findViewById<LinearLayout>(R.id.add_treatment).visibility = View.VISIBLE
        } else if (list.size == 1) {
            when (intent.getSerializableExtra(ARG_TYPE_DOC) as TypeDoc) {
                TypeDoc.FACTUREMEDECINEDOUCE -> {
                }
                else -> {
                    findViewById<LinearLayout>(R.id.add_treatment).visibility = View.GONE
                }
            }
        }

    }

    /**
     * Confirmation is asked before removal; cancelling leaves the list untouched.
     */
    override fun onDeleteClick(treatment: AppTreatment, position: Int) {
        AlertDialog.Builder(this@TreatmentActivity)
            .setTitle(R.string.remove_treatment_title)
            .setMessage(R.string.remove_treatment_description)
            .setPositiveButton(R.string.yes) { _, _ ->
                val currentList = adapter.currentList

                val list = ArrayList<AppTreatment>()
                var indexList = 0
                // Rebuilds the list without the deleted row and renumbers the rest contiguously.
                // For example, deleting position 1 from positions 0, 1, 2 leaves positions 0, 1.
                // Items are copied first, so the objects still displayed are not changed before
                // submitList.
                for (index in 0 until currentList.size) {
                    if (index != position) {
                        val item = adapter.currentList[index].copy()
                        item.position = (indexList++)
                        list.add(item)
                    }
                }

                adapter.submitList(list)

                updateAddTreatmentButton(list)
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Opens the beneficiary screen, then registers a router result listener for
     * REQUEST_BENEFICIARY.
     */
    override fun onBeneficiaryClick(treatment: AppTreatment, position: Int) {
        startActivity(
            DepositBeneficiaryActivity.newInstance(
                this@TreatmentActivity,
                REQUEST_BENEFICIARY,
                viewModel.depositParam
            )
        )

        routerLocal.setResultListener(
            REQUEST_BENEFICIARY,
            ResultListener { data ->
                data?.let {
                    // Only a DepositBeneficiary result is applied, to the row at the position
                    // captured when it was clicked; any other result is ignored.
                    if (it is DepositBeneficiary) {
                        adapter.currentList[position].beneficiary = it
                        adapter.notifyItemChanged(position)
                    }
                }
            })
    }

    override fun onDateClick(treatment: AppTreatment, position: Int) {

        // The picker opens on today's date.
        val calendar = Calendar.getInstance()

        SpinnerDatePickerDialogBuilder()
            .context(this@TreatmentActivity)
            .callback(
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    val pickedCalendar = Calendar.getInstance()
                    // Calendar months are 0-based on both sides, so monthOfYear is set as is. The
                    // time of day stays that of the moment the date was picked.
                    pickedCalendar.set(Calendar.YEAR, year)
                    pickedCalendar.set(Calendar.MONTH, monthOfYear)
                    pickedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val picked = pickedCalendar.time
                    adapter.currentList[position].invoiceDate = DateTime(picked)
                    adapter.notifyItemChanged(position)
                })
            .spinnerTheme(R.style.DatePickerSpinner)
            .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            .build()
            .show()
    }

    override fun onAmoutChanged(treatment: AppTreatment, position: Int, text: String) {
        // Stores the raw typed text without redrawing the row.
        adapter.currentList[position].invoiceAmount = text
    }



    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here and detached in onPause, so router commands reach it only
        // between these two callbacks.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Exposes this screen's router through RouterProvider.
     */
    override val router: Router get() {
        return routerLocal
    }

    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            // Back finishes the activity; Forward and any other command are ignored.
            when (command) {
                is Back -> {
                    finish()
                }
                is Forward -> run {
                }
            }
        }
    }

    companion object {
        /**
         * Request code that pairs the beneficiary screen with its result listener.
         */
        private const val REQUEST_BENEFICIARY = 1
        /**
         * Result code under which the validated list is returned.
         */
        private const val ACTION_VALIDATE = 4
        private const val DEBOUNCE = 150L

        /**
         * treatmentsParam may be null, in which case the screen starts with an empty list.
         */
        fun newInstance(
            context: Context,
            depositParam: DepositParam,
            treatmentsParam: AppTreatments?, typeDoc: TypeDoc
        ): Intent {
            val intent = Intent(context, TreatmentActivity::class.java)
            intent.putExtra(ARG_DEPOSIT_PARAM, depositParam)
            intent.putExtra(ARG_TREATMENTS, treatmentsParam)
            intent.putExtra(ARG_TYPE_DOC, typeDoc)
            return intent
        }

        const val ARG_DEPOSIT_PARAM = "arg_deposit_param"
        const val ARG_TREATMENTS = "treatments"
        const val ARG_TYPE_DOC = "typeDoc"
    }
}
