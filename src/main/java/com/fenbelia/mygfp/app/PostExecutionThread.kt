/*
 * Exposes one RxJava Scheduler, which implementers supply.
 */
package com.fenbelia.mygfp.app

import io.reactivex.Scheduler

interface PostExecutionThread {
    val scheduler: Scheduler
}
