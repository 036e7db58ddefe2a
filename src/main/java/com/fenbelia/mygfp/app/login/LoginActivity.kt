/*
 * Drives the login screen by turning text edits, checkbox and switch toggles and button clicks
 * into RxJava streams that feed the LoginViewModel inputs. The view model's outputs and its
 * loginState LiveData come back to update fields, show dialogs, toggle the progress bar and set up
 * the fingerprint controls. Navigation is done by the view model issuing Cicerone commands, which
 * the local navigator turns into activity starts, custom tab launches or finish(), but only
 * between onResumeFragments and onPause. A global layout listener watches for the soft keyboard
 * and moves the login box with an animated constraint change.
 */
package com.fenbelia.mygfp.app.login

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProviders
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.fenbelia.mygfp.BuildConfig
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.px
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.StateUnauthorized
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.idrecovery.IntermediateRecoveryActivity
import com.fenbelia.mygfp.app.registration.RegistrationActivity
import com.fenbelia.mygfp.domain.biometric.BiometricState
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose

import dev.chrisbanes.insetter.Insetter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import androidx.lifecycle.ViewModelProvider

import kotlinx.android.synthetic.main.activity_login.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

import timber.log.Timber

class LoginActivity : BaseActivity() {

    /**
     * Bottom margin in dp for the fingerprint content; setMarginBottom converts it to pixels for
     * the current density.
     */
    private val MARGIN_BOTTOM = 16f

    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Assigned in onCreate before any subscription below reads its input or output, so nothing may
     * touch it earlier.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Tracks the last keyboard state the layout listener acted on, so constraints change only on a
     * shown/hidden transition, not on every layout pass.
     */
    private var isKeyboardShown = false

    /**
     * Latest state from the view model's biometric output; the fingerprint switch reads it to
     * decide whether to warn, and it stays null until the first emission.
     */
    private var biometricState: BiometricState? = null
    /**
     * Maps Cicerone commands to Android actions; a command whose screen key is null or not listed
     * here does nothing.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command?) {
            when (command) {
                is Back -> finish()
                is Forward -> when (command.screenKey) {
                    null -> Unit
                    "legal_screen" -> {
                        // The page address is the URL string with the CMS_ID string appended
                        // directly, with no separator added.
                        openWebPage(getString(R.string.login_legal_terms_url) + getString(R.string.CMS_ID))
                    }
                    "privacy_policy_screen" -> {
                        openWebPage(getString(R.string.about_privacy_policy_url) + getString(R.string.CMS_ID))
                    }
                    "registration_request_screen" ->
                        startActivity(Intent(this@LoginActivity, RegistrationActivity::class.java))
                    "intermediate_recovery_screen" ->
                        startActivity(Intent(this@LoginActivity, IntermediateRecoveryActivity::class.java))
                    "mercer_net" -> openWebPage(getString(R.string.mercernet))
                }
                is Replace -> when (command.screenKey) {
                    null -> Unit
                    "bottom_screen" -> {
                        // Starting the main screen and then finishing removes the login screen, so
                        // Back from the main screen does not return here.
                        startActivity(Intent(this@LoginActivity, BottomNavigationActivity::class.java))
                        finish()
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Runs on every layout pass and infers the keyboard from how much of the root view lies below
     * the visible display frame.
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val screenHeight = contentView.rootView.height
        // Example: root height 2000 and visible bottom 1874 give 126; with a 126 px navigation bar
        // that counts as hidden, while a visible bottom of 1100 gives 900 and counts as shown.
        val keypadHeight = screenHeight - r.bottom

        // The navigation bar height is the threshold because the visible frame already excludes
        // the bar when no keyboard is open.
        if (keypadHeight > getNavigationBarHeight() && !isKeyboardShown) {
            isKeyboardShown = true
            val location = IntArray(2)
            login_recovery.getLocationOnScreen(location)
            // Posting defers the constraint change until after the current layout callback,
            // instead of changing layout while it is being dispatched.
            Handler(Looper.getMainLooper()).post {
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)
                // The margin is how far the recovery link sits below the visible bottom, e.g.
                // screen y 1500 minus visible bottom 1200 lifts the box by 300 px above it.
                constraintSet.connect(login_box.id, ConstraintSet.BOTTOM, login_recovery.id, ConstraintSet.TOP, location[1] - r.bottom)
                TransitionManager.beginDelayedTransition(contentView, AutoTransition())
                constraintSet.applyTo(constraintLayout)
            }
        } else if (keypadHeight <= getNavigationBarHeight() && isKeyboardShown) {
            isKeyboardShown = false
            Handler(Looper.getMainLooper()).post {
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)
                // Restores the resting 8 dp gap between the login box and the recovery link once
                // the keyboard is gone.
                constraintSet.connect(login_box.id, ConstraintSet.BOTTOM, login_recovery.id, ConstraintSet.TOP, 8.px)
                TransitionManager.beginDelayedTransition(contentView, AutoTransition())
                constraintSet.applyTo(constraintLayout)
            }
        }
    }

    companion object {
        /**
         * Builds an intent whose flags ask the system to clear activities above or in the current
         * task before showing the login screen.
         */
        fun newInstance(context: Context): Intent =
            Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        viewModel = ViewModelProviders.of(this, factory).get(LoginViewModel::class.java)

        // Lets the layout draw behind the navigation bar; the inset listeners below then place the
        // scrim above it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        Insetter.setOnApplyInsetsListener(scrim) { view, insets, _ ->
            view.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Keeps the scrim clear of the navigation bar by setting its bottom margin to the
                // system bottom inset.
                bottomMargin = insets.systemWindowInsetBottom
            }
        }
        Insetter.setOnApplyInsetsListener(background) { view, insets, _ ->
            view.setPadding(view.paddingLeft, 0, view.paddingRight, 0)
        }

        loadingBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progressBar), PorterDuff.Mode.SRC_IN)

        // Every identifier edit is sent without delay; skipInitialValue keeps the empty starting
        // text from being sent.
        login_identifier.textChanges()
            .skipInitialValue()
            .map { it.toString() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.identifier)

        login_password.textChanges()
            .skipInitialValue()
            .debounce(200, TimeUnit.MILLISECONDS)
            .map { it.toString() }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                viewModel.input.password.onNext(it)
            }

        login_connection
            .clicks()
            .doOnNext { viewModel.input.password.onNext(login_password.text.toString()) }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.login)

        login_recovery
            .clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                viewModel.input.goToIDRecovery()
            }

        login_register
            .clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                viewModel.input.goToRegistration()
            }

        legal_mention
            .clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                viewModel.input.goToLegalTerms()
            }

        privacy_policy
            .clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                viewModel.input.goToPrivacyPolicy()
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill is turned off only on API 26 and above, where the importantForAutofill
            // property exists.
            login_identifier.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            login_password.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        login_checkbox_remember
            .checkedChanges()
            .skipInitialValue()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.rememberMeChecked)

        viewModel
            .output.userName
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // When a stored user name is present it fills the field and ticks the remember
                // box; the tick also emits through the checkbox stream below, sending true to
                // rememberMeChecked.
                it.doIfPresent {
                    login_identifier.setText(it)
                    login_checkbox_remember.isChecked = true
                }
            }

        viewModel
            .output.validIdentifiant
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The view model emits false when the identifier fails its check; true emissions
                // are ignored.
                if (!it) {
                    showPopUpEmptyLogin()
                }
            }

        // One prompt description is reused for both the automatic and the tap-started fingerprint
        // authentication.
        val fingerPrintDescription = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.login_connect))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()

        switch_fingerprint.checkedChanges()
            .skipInitialValue()
            .map {
                // Turning the switch on while no fingerprint is enrolled shows a warning, yet the
                // checked value is still passed on to useFingerPrint.
                if (it && biometricState == BiometricState.Empty) {
                    AlertDialog.Builder(this@LoginActivity)
                        .setMessage(R.string.fingerprint_alert)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
                it
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.useFingerPrint)

        viewModel.output.stateBiometric
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { biometricState ->
                this.biometricState = biometricState
                when (biometricState) {
                    // Empty shows the opt-in switch instead of the fingerprint icon.
                    BiometricState.Empty -> {
                        group_icon_fingerprint.visibility = View.GONE
                        group_switch_fingerprint.visibility = View.VISIBLE
                        setMarginBottom()
                    }
                    // Unavalaible hides both fingerprint groups, leaving only the identifier and
                    // password login.
                    BiometricState.Unavalaible -> {
                        group_icon_fingerprint.visibility = View.GONE
                        group_switch_fingerprint.visibility = View.GONE
                    }
                    BiometricState.Ready -> {
                        // Checking the switch emits true into useFingerPrint through the switch
                        // stream above.
                        switch_fingerprint.isChecked = true
                        setMarginBottom()
                        finger_print_content.setOnClickListener {
                            viewModel.input.startAuthFingerPrint(fingerPrintDescription)
                        }
                        group_switch_fingerprint.visibility = View.GONE
                        group_icon_fingerprint.visibility = View.VISIBLE
                        finger_print_content.visibility = View.VISIBLE
                        // Besides the tap handler, authentication starts at once whenever the
                        // Ready state arrives.
                        viewModel.input.startAuthFingerPrint(fingerPrintDescription)
                    }
                }
            }

        viewModel.loginState.observe(this, androidx.lifecycle.Observer<ViewState> {
            // Null values are skipped; the LiveData observer only receives values while this
            // activity is started.
            it?.let { handleViewState(it) }
        })

        viewModel.output.stateAuthFingerPrint
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Only errors with a message resource produce a dialog; other fingerprint states
                // leave the screen unchanged.
                handleViewStateAuthFingerPrint(it)
            }

        val legalMentionContent = SpannableString(getString(R.string.login_legal_terms))
        // The underline covers the whole string, from index 0 to its length.
        legalMentionContent.setSpan(UnderlineSpan(), 0, legalMentionContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        legal_mention.text = legalMentionContent

        val privacyPolicyContent = SpannableString(getString(R.string.privacy_policy))
        privacyPolicyContent.setSpan(UnderlineSpan(), 0, privacyPolicyContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy_policy.text = privacyPolicyContent

        // Registered last, after all views are set up; onDestroy removes it so the tree observer
        // does not keep calling into a destroyed activity.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Sets a fixed MARGIN_BOTTOM gap between the fingerprint content and the divider, e.g. 16 dp
     * becomes 32 px at density 2.0; unlike the keyboard change it is applied without a transition.
     */
    private fun setMarginBottom() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(
            finger_print_content.id,
            ConstraintSet.BOTTOM,
            touch_id_register_divider.id,
            ConstraintSet.TOP,
            (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_BOTTOM, resources.displayMetrics)).toInt()
        )
        constraintSet.applyTo(constraintLayout)
    }

    private fun handleViewStateAuthFingerPrint(viewState: ViewState) {
        when (viewState) {
            is StateError -> {
                // A null message resource means no dialog is shown.
                viewState.intMessage?.let {
                    AlertDialog.Builder(this).setMessage(it)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }
            else -> Unit
        }
    }

    private fun showPopUpEmptyLogin() {
        var alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(R.string.title_login_error_empty_password_or_login)
            .setMessage(R.string.message_login_error_empty_password_or_login)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun onDestroy() {
        // Removing the listener before super.onDestroy pairs with the registration at the end of
        // onCreate.
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        super.onDestroy()
    }

    /**
     * Loading hides the form and shows the bar; Success leaves the bar up and asks the view model
     * to navigate, so the form does not reappear before the screen is replaced.
     */
    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                showProgress(true)
            }
            is StateSuccess<*> -> {
                // Navigate to Menu
                viewModel.input.goToMainScreen()
            }
            is StateUnauthorized -> {
                showUnauthorizedError(viewState)
            }
            is StateError -> {
                showError(viewState)
            }
            is StateIdle -> {
                showProgress(false)
            }
            else -> Unit
        }
    }

    private fun showUnauthorizedError(viewState: StateUnauthorized) {
        showProgress(false)
        // The flavor check picks a dialog with a redirect button that asks the view model to open
        // the external site and a retry button that only dismisses it.
        if (BuildConfig.FLAVOR.contains("mercer")) {
            AlertDialog.Builder(this)
                .setTitle(R.string.mercer_unauthorized_dialog_title)
                .setMessage(R.string.mercer_unauthorized_dialog_message)
                .setNeutralButton(R.string.mercer_unauthorized_dialog_redirect) { _, _ ->
                    viewModel.input.goToMercernet()
                }
                .setPositiveButton(R.string.mercer_unauthorized_dialog_retry, null)
                .show()
        } else {
            // Other flavors show the state's message if there is one; with no message the progress
            // bar is still hidden but no dialog appears.
            viewState.intMessage?.let {
                AlertDialog.Builder(this).setMessage(it)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }
    }

    private fun showError(viewState: StateError) {
        showProgress(false)
        viewState.intMessage?.let {
            AlertDialog.Builder(this).setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showProgress(show: Boolean) {
        // INVISIBLE rather than GONE keeps the form's space, so views constrained to it do not
        // move while loading.
        group_login.visibility = if (show) View.INVISIBLE else View.VISIBLE
        if (show) {
            loadingBar.show()
        } else {
            loadingBar.hide()
        }
    }

    /**
     * Binds a provider, so each lookup of the view model factory under the factoryName tag builds
     * a new LoginViewModelFactory from three injected instances.
     */
    override fun provideOverridingModule(): Kodein.Module =
        Kodein.Module(allowSilentOverride = false) {
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                LoginViewModelFactory(instance(), instance(), instance())
            }
        }

    override val factoryName: String get() = "login_screen"

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here and detached in onPause, so commands are applied only
        // while the screen is in front; Cicerone holds commands sent meanwhile until a navigator
        // is set again.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun openWebPage(page: String) {
        // Opens the page in a custom tab with the accent color toolbar and the page title shown.
        val intent = CustomTabsIntent.Builder().apply {
            setToolbarColor(ContextCompat.getColor(this@LoginActivity, R.color.colorAccent))
            setShowTitle(true)
        }.build()
        intent.launchUrl(this, Uri.parse(page))
    }

    internal fun getNavigationBarHeight(): Int {
        // Looks up the platform's navigation bar dimension by name; a resource id of 0 means not
        // found, and the height is then taken as 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            try {
                // Returns pixels, the same unit as the display-frame values it is compared with in
                // the layout listener.
                resources.getDimensionPixelSize(resourceId)
            } catch (e: Resources.NotFoundException) {
                Timber.d(e)
                0
            }
        } else {
            0
        }
    }

    private fun hideSystemUI() {
        // On tall screens, lays the content out under the navigation bar and shifts the bottom views by its inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            try {
                val point = Point()
                // getRealSize is called through reflection and gives the full display size
                // including system bars; any failure lands in the catch below and leaves the
                // window unchanged.
                Display::class.java.getMethod("getRealSize", Point::class.java).invoke(display, point)
                // Example: 2340 by 1080 gives about 2.17, which passes the 2.1 test, while 1920 by
                // 1080 gives about 1.78 and does not.
                val ratio = point.y.toFloat() / point.x.toFloat()
                if (ratio >= 2.1f) {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    )
                    contentView.setOnApplyWindowInsetsListener { view, insets ->
                        val mBottomSpace = insets.systemWindowInsetBottom
                        // A zero bottom inset leaves the scrim height and the icon constraints
                        // unchanged.
                        if (mBottomSpace > 0) {
                            // Adds the inset to the scrim's current height, so each call with a
                            // non-zero inset makes it taller again.
                            scrim.layoutParams.height = scrim.layoutParams.height + mBottomSpace
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(constraintLayout)
                            constraintSet.connect(
                                legal_mention_icon.id,
                                ConstraintSet.BOTTOM,
                                constraintLayout.id,
                                ConstraintSet.BOTTOM,
                                mBottomSpace
                            )
                            constraintSet.connect(
                                privacy_policy_icon.id,
                                ConstraintSet.BOTTOM,
                                constraintLayout.id,
                                ConstraintSet.BOTTOM,
                                mBottomSpace
                            )
                            constraintSet.applyTo(constraintLayout)
                        }
                        contentView.fitsSystemWindows = true
                        // The insets are returned unconsumed, so child views can still receive
                        // them.
                        insets
                    }
                }
            } catch (e: Exception) { /* ignore */ }
        }
    }
}
