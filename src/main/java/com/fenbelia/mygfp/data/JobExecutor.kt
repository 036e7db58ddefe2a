package com.fenbelia.mygfp.data

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * This class is an implementation of [ThreadExecutor] that uses RxJava's scheduler to execute
 * work in a background thread.
 */
class JobExecutor : ThreadExecutor {
  override val scheduler: Scheduler
    get() = Schedulers.io()
}
