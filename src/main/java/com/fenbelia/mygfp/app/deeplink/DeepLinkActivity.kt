/*
 * Routes an incoming view link to a screen chosen by its URI path, passes along the token taken
 * from the path, then closes itself. With no view action, data, path or token, or when no path
 * matches, the launch screen opens.
 */
package com.fenbelia.mygfp.app.deeplink

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.launch.LaunchActivity
import com.fenbelia.mygfp.app.idrecovery.passwordrecovery.PasswordRecoveryActivity
import com.fenbelia.mygfp.app.registration.validation.RegistrationValidationActivity

class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val action = intent.action // points to the specific action
        val data = intent.data // this points to the URI associated with that action
        val uriPath = data?.path
        var intent = Intent(this, LaunchActivity::class.java)
        if (Intent.ACTION_VIEW == action && data != null) {
            // The token is the second-to-last path segment
            val token = data.pathSegments.getOrNull(data.pathSegments.size - 2)
            // With path segments a, b, c the token is b; with a single segment the index is -1, so
            // getOrNull yields null and the launch screen is kept.
            if (uriPath != null && token != null) {
                when {
                    // The configured path ends in a regex wildcard, and stripping it leaves a
                    // prefix that is matched as a case-sensitive substring. Registration is tested
                    // first, so it wins when both paths match.
                    uriPath.contains(getString(R.string.REGISTRATION_PATH).removeSuffix("..*"), false) -> {
                        intent = Intent(this, RegistrationValidationActivity::class.java)
                        intent.putExtra(RegistrationValidationActivity.TOKEN, token)
                    }
                    uriPath.contains(getString(R.string.RECOVERY_PATH).removeSuffix("..*"), false) -> {
                        intent = Intent(this, PasswordRecoveryActivity::class.java)
                        intent.putExtra("token", token)
                    }
                }
            }

        }
        startActivity(intent)
        finish()
    }
}
