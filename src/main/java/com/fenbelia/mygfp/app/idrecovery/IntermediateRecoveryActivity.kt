/*
 * Screen where the user chooses between password recovery and ID recovery. onCreate sets up the
 * toolbar, the styled header and an Epoxy RecoveryController whose callback turns a chosen
 * RecoveryType into a router screen key. The Cicerone navigator is attached only between onResume
 * and onPause, and it turns those keys into activity starts and a Back command into finish().
 * Kodein supplies the router and navigator holder, so the injector is initialized before anything
 * reads them and is destroyed in onDestroy.
 */
package com.fenbelia.mygfp.app.idrecovery

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseLanguageActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.idrecovery.loginRecovery.LoginRecoveryActivity
import com.fenbelia.mygfp.app.idrecovery.passwordrecovery.init.InitPasswordRecoveryActivity
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AppCompatActivityInjector
import com.github.salomonbrys.kodein.instance
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class IntermediateRecoveryActivity : BaseLanguageActivity(), AppCompatActivityInjector, RouterProvider {

  private lateinit var controller: RecoveryController
  override val injector: KodeinInjector = KodeinInjector()
  private val routerLocal: Router by instance()
  private val navigatorHolder: NavigatorHolder by instance()
  /**
   * Only the two screen keys sent from the callback below start an activity; any other Forward key
   * or command type is ignored.
   */
  private val navigator: Navigator = object : Navigator {
    override fun applyCommand(command: Command) {
      when (command) {
        is Forward -> {
          when (command.screenKey) {
            "id_recovery_screen" ->
              startActivity(Intent(this@IntermediateRecoveryActivity, LoginRecoveryActivity::class.java))
            "init_forget_password_screen" ->
              startActivity(Intent(this@IntermediateRecoveryActivity, InitPasswordRecoveryActivity::class.java))
          }
        }
        is Back -> finish()
      }
    }
  }

  override val router: Router get() {
    return routerLocal
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs first so the injected router and navigator holder can be read during the rest of
    // onCreate.
    initializeInjector()
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_intermediate_recovery)
    findViewById<Toolbar>(R.id.toolbar)!!.title = getString(R.string.intermediate_recovery_screen_title)
    findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon =
        ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
    // Router.exit() sends a Back command, which the navigator turns into finish().
    findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { routerLocal.exit() }
    setHeader()

    controller = RecoveryController(object : IntermediateRecoveryCallback {

      override fun onRecoveryTypeSelected(type: RecoveryType) {
        when (type) {
          // Password and ID map to the two screen keys the navigator above handles.
          RecoveryType.Password -> routerLocal.navigateTo("init_forget_password_screen")
          RecoveryType.ID -> routerLocal.navigateTo("id_recovery_screen")
        }
      }
    })
    val recyclerViewRecovery = findViewById<RecyclerView>(R.id.recyclerViewRecovery)!!
    recyclerViewRecovery.layoutManager = LinearLayoutManager(this)
    recyclerViewRecovery.setHasFixedSize(true)
    recyclerViewRecovery.adapter = controller.adapter
    controller.data = listOf(RecoveryType.Password, RecoveryType.ID)
    controller.requestModelBuild()
  }

  private fun setHeader() {
    try {
      val typeBold = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
      val typeMedium = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)

      val welcomeMessage = getString(R.string.intermediate_recovery_header)
      // The header text is expected to hold four "##" markers, which split it into five parts
      // styled medium, bold, medium, bold, medium. For "A##B##C##D##E", parts A, C and E get the
      // medium font and parts B and D get the bold one.
      val parts: List<String> = welcomeMessage.split("##")

      val spannableString = SpannableStringBuilder()
      spannableString.append(parts[0])
      // The builder holds only parts[0] here, so the span covers it starting from 0.
      spannableString.setSpan(
          CustomTypefaceSpan("", typeMedium!!), 0, spannableString.length,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )

      spannableString.append(parts[1])
      spannableString.setSpan(
          CustomTypefaceSpan("", typeBold!!),
          spannableString.length - parts[1].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )

      spannableString.append(parts[2])
      spannableString.setSpan(
          CustomTypefaceSpan("", typeMedium),
          spannableString.length - parts[2].length,
          spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )

      spannableString.append(parts[3])
      spannableString.setSpan(
          CustomTypefaceSpan("", typeBold),
          spannableString.length - parts[3].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )

      // Parts after the fifth are never appended.
      spannableString.append(parts[4])
      spannableString.setSpan(
          CustomTypefaceSpan("", typeMedium),
          spannableString.length - parts[4].length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )

      findViewById<TextView>(R.id.intermediate_recovery_header)!!.text = spannableString
    } catch (e: Exception) {
      findViewById<TextView>(R.id.intermediate_recovery_header)!!.text =
          getString(R.string.intermediate_recovery_header).replace("##", "")
    }
  }

  override fun onResume() {
    super.onResume()
    // This navigator applies commands only while the activity is resumed, since it is detached
    // again in onPause.
    navigatorHolder.setNavigator(navigator)
  }

  override fun onPause() {
    navigatorHolder.removeNavigator()
    super.onPause()
  }

  override fun onDestroy() {
    destroyInjector()
    super.onDestroy()
  }

  fun getFactoryName(): String = "intermediate_recovery_screen"
}
