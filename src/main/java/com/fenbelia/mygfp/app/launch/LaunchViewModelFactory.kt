/*
 * Supplies LaunchViewModel to ViewModelProvider from the constructor arguments it holds, and
 * throws IllegalArgumentException for other classes.
 */
package com.fenbelia.mygfp.app.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.fenbelia.mygfp.domain.version.VersionUseCase
import ru.terrakok.cicerone.Router

class LaunchViewModelFactory(
    private val versionName: String,
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val versionUseCase: VersionUseCase
): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This check passes for LaunchViewModel and any of its supertypes, and the unchecked cast
        // relies on it.
        return if (modelClass.isAssignableFrom(LaunchViewModel::class.java)) {
            LaunchViewModel(versionName, router, userUseCase, versionUseCase) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
