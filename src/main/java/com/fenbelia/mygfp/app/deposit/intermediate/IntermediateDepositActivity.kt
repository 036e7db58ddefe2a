/*
 * Shows a titled toolbar and a two-row list that sends the user to either the deposit request
 * screen or the history screen. Row taps reach the injected router through the controller
 * callback, and the back arrow calls exit. The navigator is held by navigatorHolder only between
 * onResume and onPause; it turns Back into finish and each known Forward key into starting an
 * activity. The injector is set up in onCreate and destroyed in onDestroy.
 */
package com.fenbelia.mygfp.app.deposit.intermediate

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseLanguageActivity
import com.fenbelia.mygfp.app.common.ForwardScreenCallback
import com.fenbelia.mygfp.app.common.ItemForwardScreen
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositActivity
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AppCompatActivityInjector
import com.github.salomonbrys.kodein.instance

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class IntermediateDepositActivity : BaseLanguageActivity(), AppCompatActivityInjector, RouterProvider {

    override val injector = KodeinInjector()
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    val factoryName: String
        get() = "deposit_intermediate_screen"

    private lateinit var controller: IntermediateDepositController

    override val router: Router
        get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        // The injector is set up first so that routerLocal and navigatorHolder can be resolved by
        // the listeners and lifecycle callbacks below.
        initializeInjector()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intermediate_deposit)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.title = getString(R.string.intermediate_deposit_screen_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { routerLocal.exit() }

        controller = IntermediateDepositController(object : ForwardScreenCallback {
            override fun onScreenSelected(screen: ItemForwardScreen) {
                // Each screen maps to a router key. The History entry uses the key that this
                // activity's navigator resolves to the document history screen, and any other
                // value is ignored.
                if (screen == ItemForwardScreen.Deposit) {
                    routerLocal.navigateTo("request_deposit_screen")
                } else if (screen == ItemForwardScreen.History) {
                    routerLocal.navigateTo("deposit_intermediate_screen")
                }
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        controller.run {
            // The list order sets the rows and their ids: Deposit gets id 0 and History gets id 1.
            data = listOf(ItemForwardScreen.Deposit, ItemForwardScreen.History)
            requestModelBuild()
        }
    }

    /**
     * Translates router commands into activity actions; Forward keys not listed are ignored, as
     * are commands of any other type.
     */
    private val navigator = object: Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
                is Forward -> {
                    when(command.screenKey) {
                        "request_deposit_screen" -> startActivity(Intent(this@IntermediateDepositActivity, CommonDepositActivity::class.java))
                        "deposit_intermediate_screen" -> startActivity(Intent(this@IntermediateDepositActivity, DocumentHistoryActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the navigator on resume and removing it on pause ties command handling to the
        // activity while it is in the foreground.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the injector bound in onCreate before the activity is destroyed.
        destroyInjector()
        super.onDestroy()
    }
}
