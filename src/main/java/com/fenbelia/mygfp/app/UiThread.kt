/*
 * Supplies Android's main-thread scheduler as the post-execution scheduler, obtained again on each
 * read.
 */
package com.fenbelia.mygfp.app

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Specification for UI scheduler.
 */
class UiThread : PostExecutionThread {
    override val scheduler: Scheduler get() = AndroidSchedulers.mainThread()
}
