package com.fenbelia.mygfp.data

import io.reactivex.Scheduler

/**
 * This interface describes an executor that should be used to
 * perform data operations.
 */
interface ThreadExecutor {
  val scheduler: Scheduler
}
