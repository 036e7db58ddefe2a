/*
 * Shows the user's bank accounts in a list and handles the loading, empty, data and error states.
 * The view model's viewState LiveData feeds handleViewState, which sets flags on
 * BankListController and then calls requestModelBuild; the controller's adapter backs the
 * RecyclerView. Item taps and the retry button call back into the view model. Navigation goes
 * through an injected Cicerone Router, and the local navigator is attached in onResumeFragments
 * and removed in onPause. Back closes the screen, a Replace opens BankUploadActivity for a result,
 * and an OK result makes the view model reload the list.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankAccountTypeEnum
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankUploadActivity
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.bank.BankListDto
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import kotlinx.android.synthetic.main.activity_bank_list.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class BankListActivity : BaseActivity(), RouterProvider {

    private lateinit var viewModel: BankListViewModel
    private lateinit var controller: BankListController

    /**
     * Binds the view-model factory under the tag from factoryName; with allowSilentOverride =
     * false, a clashing binding is not silently replaced.
     */
    override fun provideOverridingModule() = Kodein.Module(allowSilentOverride = false) {
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            BankListViewModelFactory(instance(), instance())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        viewModel = ViewModelProviders.of(this, factory).get(BankListViewModel::class.java)
        toolbar.title = getString(R.string.bank_list_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow and the hardware back key both go to the view model, so the router
        // decides how to leave.
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }
        setHeader()

        controller = BankListController(
                object : BankListCallback {
                    override fun onPrestationSelected(info: BankInfoDTO) {
                        viewModel.goToEditBank(info)
                    }
                },
                View.OnClickListener {
                    // The flag is cleared before retrying, so the next model build no longer shows
                    // the error view.
                    controller.error = false
                    viewModel.retry()
                }
        )

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        viewModel.output.viewState.observe(this, Observer {
            // Null values from the LiveData are ignored.
            it?.let { handleViewState(it) }
        })
    }

    // The header text is split on "##" into five parts, alternating medium and bold fonts.
    private fun setHeader() {
        // A null font fails the !! check and a header with fewer than five parts fails the
        // indexing. Both land in the catch, which shows the plain text without the markers.
        try {
            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mediumFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            val text = getString(R.string.bank_list_header)
            val list = text.split("##")
            val builder = SpannableStringBuilder()
            builder.append(list[0])
            builder.setSpan(CustomTypefaceSpan("", mediumFont!!), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(list[1])
            // The start is the current length minus the part just appended, so the span covers
            // only that part. For example, after "Ab" and then "cd", the length is 4 and the span
            // is 2..4.
            builder.setSpan(CustomTypefaceSpan("", boldFont!!), builder.length - list[1].length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(list[2])
            builder.setSpan(CustomTypefaceSpan("", mediumFont), builder.length - list[2].length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(list[3])
            builder.setSpan(CustomTypefaceSpan("", boldFont), builder.length - list[3].length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(list[4])
            builder.setSpan(CustomTypefaceSpan("", mediumFont), builder.length - list[4].length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            bank_list_header.text = builder
        } catch (e: Exception) {
            bank_list_header.text = getString(R.string.bank_list_header).replace("##", "")
        }

    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                // Old rows are dropped so that only the loading state is built.
                controller.data = null
                controller.loading = true
                controller.requestModelBuild()
            }

            is StateSuccess<*> -> {
                // The cast assumes the success payload is a BankListDto, and any other type throws
                // here.
                val bankList = viewState.data as BankListDto
                if (bankList.list.isEmpty()) {
                    // An empty list turns on the placeholder and leaves data as null, since the
                    // loading state cleared it.
                    controller.showPlaceHolder = true
                } else {
                    controller.data = bankList.list
                }
                controller.loading = false
                controller.requestModelBuild()
            }

            is StateError -> {
                controller.error = true
                controller.loading = false
                // The state's intMessage is handed to the controller to show with the error.
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }

            else -> {}
        }
    }

    /**
     * Request code for the upload screen, matched again in onActivityResult.
     */
    private val REQUEST_UPLOAD_STATE = 256


    /**
     * Resolved lazily from Kodein and exposed through RouterProvider for the view model's
     * navigation.
     */
    private val routerLocal: Router by instance<Router>()

    override val router: Router get() {
        return routerLocal
    }

    private val navigatorHolder: NavigatorHolder by instance<NavigatorHolder>()

    /**
     * Turns router commands into Android actions and ignores any command it does not handle.
     */
    private val navigator: Navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            when (command) {
                is Back -> finish()

                is Replace -> {
                    when (command.screenKey) {
                        " edit_profile_bank_info_upload" -> {
                            // Both casts throw if the transition data is not a Parcelable
                            // BankInfoDTO.
                            val screenTransitionData = command.transitionData as BankInfoDTO
                            val intent = Intent(this@BankListActivity, BankUploadActivity::class.java)
                            // The upload screen always opens with the PRESTATION account type.
                            intent.putExtra("account_type", BankAccountTypeEnum.PRESTATION)
                            intent.putExtra("bankInfo", screenTransitionData as Parcelable)
                            startActivityForResult(intent, REQUEST_UPLOAD_STATE)
                        }
                    }
                }
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is detached before the activity stops being in the foreground.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // super is not called, so closing the screen depends on the view model sending Back.
        viewModel.input.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the upload request reloads the list, and everything else goes to
        // super.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_UPLOAD_STATE -> {
                    viewModel.retry()
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Tag that ties this screen to its factory binding.
     */
    override val factoryName: String get() = "bank_list"
}
