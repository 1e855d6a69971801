// Stand-in for the SDK core, which is not part of this project: background work of an SDK instance,
// run in order on one thread.
package com.moengage.core.internal.executor

import java.util.concurrent.Executors

class Job(val jobTag: String, val isSingleInstanceJob: Boolean, val runnable: Runnable)

class TaskHandler {
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(job: Job) = executor.execute(job.runnable)

    fun submit(job: Job) = executor.submit(job.runnable)

    fun executeRunnable(runnable: Runnable) = executor.execute(runnable)

    fun submitRunnable(runnable: Runnable) = executor.submit(runnable)
}
