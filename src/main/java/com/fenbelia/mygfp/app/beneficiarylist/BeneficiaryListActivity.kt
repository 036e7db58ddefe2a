/*
 * Shows a list of beneficiaries and passes the user's choices back to its view model. The view
 * model publishes ViewState values through LiveData, and handleViewState copies them into flags on
 * the list controller, then asks it to rebuild. Row taps, retry taps and both back buttons go to
 * the view model's input. Navigation comes back through a navigator that is attached to the holder
 * only between onResumeFragments and onPause, so commands act only while this screen is in front.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import kotlinx.android.synthetic.main.activity_type.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class BeneficiaryListActivity : BaseActivity(), RouterProvider {

    private lateinit var viewModel: BeneficiaryListViewModel


    /**
     * The router is injected and exposed through RouterProvider, so other code can obtain the same
     * instance from this activity.
     */
    private val routerLocal: Router by instance()
    override val router: Router
        get() = routerLocal
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * The navigator is created lazily, so one object is reused each time the activity resumes.
     */
    private val navigator by lazy { createNavigator() }
    private lateinit var controller: BeneficiaryListController

    // Binds the view model factory of this screen under its factory name
    override fun provideOverridingModule() = Kodein.Module {

        // A new factory is built on each request; the request code falls back to 2 when the
        // starting intent carries none.
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            BeneficiaryListViewModelFactory(instance(),instance(),
                intent.getIntExtra(ARG_REQUEST_CODE,2))
        }
    }


    /**
     * The binding above is keyed by this name.
     */
    override val factoryName: String
        get() = "deposit_form_beneficiary_screen"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)

        viewModel = ViewModelProviders
            .of(this, factory)
            .get(BeneficiaryListViewModel::class.java)


        // The title extra is present only when one of the overloads that take a title built the
        // intent; otherwise the string resource is used.
        intent.getStringExtra(SCREEN_TITLE)?.let {
            toolbar.title = it
        } ?: kotlin.run {
            toolbar.title = getString(R.string.title_beneficiary_list)
        }

        with (toolbar) {
            val drawable: Drawable? =
                ContextCompat.getDrawable(this@BeneficiaryListActivity, R.drawable.ic_arrow_back)

            navigationIcon = drawable
            // The toolbar arrow takes the same view model path as the system back button.
            setNavigationOnClickListener {
                viewModel.input.onBackPressed()
            }
        }

        // The error flag is cleared and the list rebuilt before the retry, so the error row
        // disappears at once instead of after the next state.
        controller = BeneficiaryListController(View.OnClickListener {
            controller.isError = false
            controller.requestModelBuild()
            viewModel.input.retry()
        }, object : BeneficiaryListCallback {
            override fun onBeneficiaryClicked(beneficiary: Beneficiary) {
                viewModel.input.onBeneficiarySelected(beneficiary)
            }
        },intent.getParcelableExtra(BENEFICIARY_DESIRED_RANK))

        recyclerViewType.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        viewModel.output.viewState.observe(this, Observer {
            // Null LiveData values are skipped.
            it?.let(::handleViewState)
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.isLoading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                val beneficiaryList =
                    (viewState.data as BeneficiaryList)

                // An empty result only turns on the placeholder and leaves the controller's
                // previous list untouched.
                if (beneficiaryList.beneficiaryList.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    controller.beneficiaryList = beneficiaryList
                }
                controller.isLoading = false
                controller.requestModelBuild()
            }

            is StateError -> {
                controller.isError = true
                controller.isLoading = false
                // Only the message resource from the error is kept, for the controller to display.
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }

            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * The default finish is not called; the view model decides, and any exit comes back as a Back
     * command.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    companion object {
        private const val SCREEN_TITLE = "screen_title"
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val BENEFICIARY_DESIRED_RANK = "desired_rank"
        fun newInstance(context: Context, requestCode: Int): Intent {
            return Intent(context, BeneficiaryListActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
            }
        }
        fun newInstance(context: Context, requestCode: Int, title: String): Intent {
            return Intent(context, BeneficiaryListActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
                putExtra(SCREEN_TITLE, title)
            }
        }

        fun newInstance(context: Context, requestCode: Int, title: String, rank : MEMBER_RANK): Intent {
            return Intent(context, BeneficiaryListActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
                putExtra(SCREEN_TITLE, title)
                // The cast selects the Parcelable overload of putExtra, and it throws if
                // MEMBER_RANK is not Parcelable.
                putExtra(BENEFICIARY_DESIRED_RANK, rank as Parcelable)
            }
        }
    }

    private fun createNavigator() = object : Navigator {

        // Only Back, and Replace to "login_screen", are handled; any other command or screen key
        // is ignored.
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()

                is Replace -> when (command.screenKey) {
                    "login_screen" -> {
                        val intent = Intent(this@BeneficiaryListActivity, LoginActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK empties the current task, so the login
                        // screen becomes its only activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }
}
