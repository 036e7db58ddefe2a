/*
 * Applies a user-chosen locale, stored as JSON in shared preferences, to every activity derived
 * from it. attachBaseContext reads the stored value only when PreferenceRepository already has an
 * instance, and wrapContext builds the localized context. applyOverrideConfiguration then keeps
 * that configuration from being replaced by the override.
 */
package com.fenbelia.mygfp.app.common

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.fenbelia.mygfp.data.repository.preferences.DefaultKey
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.UserLocale
import java.util.Locale
import androidx.appcompat.app.AppCompatActivity

abstract class BaseLanguageActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context) {
        val preferenceRepository = PreferenceRepository.nullInstance
        if (preferenceRepository != null) {
            val key: DefaultKey<Locale> = UserLocale
            val string = preferenceRepository.sharedPreferences.getString(key.key, "")
            var locale: Locale? = null
            // An empty stored value, the default when the key is missing, skips parsing and leaves
            // locale null, so wrapContext returns the base context unchanged.
            if (string == null || string.isNotEmpty()) {
                try {
                    locale = preferenceRepository.gson.fromJson(string, Locale::class.java)
                } catch (e: Exception) {
                    // An unreadable stored locale leaves the context unchanged
                }
            }
            super.attachBaseContext(wrapContext(base, locale))
        } else {
            super.attachBaseContext(base)
        }
    }

    private fun wrapContext(context: Context, newLocale: Locale?): Context {
        var context = context

        newLocale?.let {
            // This also changes the process-wide default locale, not just this context.
            Locale.setDefault(it)

            val configuration = Configuration()

            // From API 17 a new configuration context carries the locale and layout direction;
            // older versions update the existing resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(it)
                configuration.setLayoutDirection(it)

                context = context.createConfigurationContext(configuration)
            } else {
                configuration.locale = it
                context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            }
        }

        return context
    }

    /**
     * Applies the base context configuration while keeping the requested ui mode.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.let {
            val uiMode = it.uiMode
            // Copying the base context's configuration carries over the locale chosen in
            // attachBaseContext.
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
