package com.fenbelia.mygfp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the server stand-in, then the app from its launcher under Robolectric, following each
 * screen it opens. Prints the texts of the screen reached and draws its window into target/start.png. Not a test:
 * surefire's name pattern skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val api = TestServer()

    @Test
    fun start() {
        androidkeystore.AndroidKeyStoreProvider.install() // the key store a device has
        val app = ApplicationProvider.getApplicationContext<GfpApplication>()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity = start(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        while (true) {
            var intent: Intent? = null
            try {
                waitUntil(3_000) { shadowOf(screen).nextStartedActivity?.also { intent = it } != null }
            } catch (e: IllegalStateException) {
                break
            }
            screen = start(intent!!)
        }
        val window = screen.window.decorView
        println("Screen reached: ${screen.javaClass.simpleName}")
        visibleTexts(window).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window drawn into target/start.png")
    }
}
