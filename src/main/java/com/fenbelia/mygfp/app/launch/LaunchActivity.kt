/*
 * Checks the installed app's version at launch and then routes the user onward. On each resume it
 * shows a progress bar, asks LaunchViewModel to fetch the application version and attaches a
 * Cicerone navigator. Results arrive through the view model's viewState LiveData and go into
 * handleViewState. A same version or an error moves straight to the next screen, while a newer
 * major or minor version opens one of two prebuilt dialogs. The navigator turns Replace commands
 * into starting LoginActivity or BottomNavigationActivity and finishing this activity, and onPause
 * detaches it.
 */
package com.fenbelia.mygfp.app.launch

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.util.VersionCompare
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class LaunchActivity : BaseActivity() {

    private val pref: PreferenceRepository by injector.instance()

    private lateinit var viewModel: LaunchViewModel
    private val navigatorHolder: NavigatorHolder by injector.instance()

    private lateinit var alertMajor: AlertDialog
    private lateinit var alertMinor: AlertDialog

    override val factoryName: String
        get() = "launch_screen"

    /**
     * Binds a LaunchViewModelFactory under the tag returned by factoryName. The factory gets a
     * fixed version string and three injected instances; onCreate passes the inherited factory to
     * ViewModelProviders.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                LaunchViewModelFactory(
                    "2.3.0",
                    instance(),
                    instance(),
                    instance()
                )
            }
        }
    }

    private val navigator = object : Navigator {
        // Only Back and Replace are handled. Any other command, or a Replace whose screen key is
        // neither of the two below, is silently ignored.
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
                is Replace -> {
                    // Both routes finish this activity after starting the next one, so Back from
                    // there does not return to the launch screen.
                    when (command.screenKey) {
                        "login_screen" -> {
                            startActivity(Intent(this@LaunchActivity, LoginActivity::class.java))
                            finish()
                        }
                        "bottom_screen" -> {
                            startActivity(Intent(this@LaunchActivity, BottomNavigationActivity::class.java))
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        // ViewModelProviders returns the same LaunchViewModel for this activity across
        // configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(LaunchViewModel::class.java)

        // Null emissions are skipped, so only concrete states reach handleViewState.
        viewModel.output.viewState.observe(this, Observer { viewState ->
            if(viewState != null) handleViewState(viewState)
        })

        // The dialog is not cancelable, so its only way out is the update button. That opens the
        // store and hides the progress bar but never calls goToNextScreen.
        alertMajor = AlertDialog.Builder(this@LaunchActivity)
            .setMessage(getString(R.string.launch_message_new_version_major_available))
            .setCancelable(false)
            .setTitle(R.string.launch_title_new_version_available)
            .setPositiveButton(R.string.launch_button_update) { _, _ ->
                showStore()

                val progressBar = findViewById<ProgressBar>(R.id.get_version_pb)
                progressBar.visibility = View.GONE
            }.create()

        // This dialog is cancelable. Either the cancel button or dismissing it continues to the
        // next screen, so a minor update can be skipped.
        alertMinor = AlertDialog.Builder(this@LaunchActivity)
            .setMessage(getString(R.string.launch_message_new_version_minor_available))
            .setTitle(R.string.launch_title_new_version_available)
            .setPositiveButton(R.string.launch_button_update) { _, _ ->
                showStore()

                val progressBar = findViewById<ProgressBar>(R.id.get_version_pb)
                progressBar.visibility = View.GONE
            }.setNegativeButton(R.string.cancel) { _, _ ->
                viewModel.goToNextScreen()

                val progressBar = findViewById<ProgressBar>(R.id.get_version_pb)
                progressBar.visibility = View.GONE
            }.setOnCancelListener {
                viewModel.goToNextScreen()

                val progressBar = findViewById<ProgressBar>(R.id.get_version_pb)
                progressBar.visibility = View.GONE
            }.create()
    }

    private fun handleViewState(viewState: ViewState){
        if (viewState is StateSuccess<*>) {
            // A success state is expected to carry a VersionCompare.Result; any other payload
            // fails this cast. Unlisted results fall through to the next screen like SAME_VERSION.
            when (viewState.data as VersionCompare.Result) {
                VersionCompare.Result.SAME_VERSION -> viewModel.goToNextScreen()
                VersionCompare.Result.NEW_MAJOR_VERSION -> showPopUpNewMajorVersionAvailable()
                VersionCompare.Result.NEW_MINOR_VERSION -> showPopUpNewMinorVersionAvailable()
                else -> viewModel.goToNextScreen()
            }
        } else if (viewState is StateError) {
            // A failed version fetch does not block the user; it proceeds as if no update were
            // needed.
            viewModel.goToNextScreen()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The bar stays visible until a dialog button or a cancel hides it, or until this activity
        // is replaced.
        val progressBar = findViewById<ProgressBar>(R.id.get_version_pb)
        progressBar.visibility = View.VISIBLE
        // The fetch runs on every resume, not only on creation.
        viewModel.fetchApplicationVersion()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is removed before super.onPause, so this activity does not apply
        // navigation commands while it is paused.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun showPopUpNewMajorVersionAvailable(){
        // The isShowing check keeps a repeated state, for example after another resume, from
        // stacking a second copy of the dialog.
        if(alertMajor.isShowing == false)
            alertMajor.show()
    }

    private fun showPopUpNewMinorVersionAvailable(){
        if(alertMinor.isShowing == false)
            alertMinor.show()
    }

    private fun showStore() {
        // The store app is tried first through a market URI for this package; the catch below
        // handles devices where no activity accepts that URI.
        val appPackageName = packageName
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            )
        } catch (anfe: ActivityNotFoundException) {
            // No store app installed: fall back to the web page
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

}
