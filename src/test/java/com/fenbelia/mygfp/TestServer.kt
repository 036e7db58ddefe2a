package com.fenbelia.mygfp

import android.os.Looper
import androidx.core.content.FileProvider
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.stubserver.GfpStubServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the API stand-in on a free loopback port and points the app's endpoint setting at it (read when the
 * Application first builds its GfpService); after a test it drops PreferenceRepository's static instance, so the
 * next test's Application makes one over its own SharedPreferences, and FileProvider's cached roots.
 */
class TestServer : ExternalResource() {
    lateinit var server: GfpStubServer

    override fun before() {
        server = GfpStubServer.start(0)
        System.setProperty(GfpApplication.ENDPOINT_PROPERTY, server.baseUrl())
    }

    override fun after() {
        server.stop()
        PreferenceRepository.instance = null
        // FileProvider caches its roots (this test's data folder) statically, per authority; a process would end here
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}

/** Runs the main looper until [done] holds (the network work runs on Rx's io threads). */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
