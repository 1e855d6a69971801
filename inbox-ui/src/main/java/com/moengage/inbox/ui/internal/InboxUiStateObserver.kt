/*
 * Watches SDK tracking-state changes for one SDK instance. When that instance is de-initialised,
 * it clears the inbox UI's cached repository and cache, and then this observer's own cache entry.
 * setupStateObserver creates the observer and registers it with Notifier when no observer is
 * cached for the instance id. Dropping the entry lets a later setup register a new one.
 * De-initialisation runs inline when the notification is synchronous and is otherwise handed to
 * the instance's task handler. Every other state is ignored, and errors are logged rather than
 * propagated.
 */
package com.moengage.inbox.ui.internal

import com.moengage.core.LogLevel
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.model.TaskData
import com.moengage.core.internal.notifier.model.TaskType
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver

class InboxUiStateObserver(private val sdkInstance: SdkInstance) :
    SdkTrackingStateObserver {

    private val TAG = MODULE_TAG + "InboxUiStateObserver"

    override fun onStateChange(data: SdkTrackingStateData) {
        try {
            sdkInstance.logger.log { "$TAG onStateChange() : " }
            when (data.state) {
                SdkTrackingState.SDK_DE_INITIALISED -> {
                    // The task type is fixed here, so SUBMIT_RUNNABLE is the branch taken for
                    // asynchronous requests and the empty task data is never read.
                    val taskType = TaskType.SUBMIT_RUNNABLE
                    val taskData: TaskData = TaskData.EmptyTaskData()
                    // Synchronous requests run directly on the calling thread
                    if (!data.shouldHandleAsync) {
                        deInitialise()
                    } else {
                        when (taskType) {
                            TaskType.SUBMIT_JOB -> {
                                with(taskData as TaskData.JobTaskData) {
                                    sdkInstance.taskHandler.submit(
                                        Job(
                                            this.jobTag,
                                            this.isSingleInstanceJob,
                                            Runnable { deInitialise() }
                                        )
                                    )
                                }
                            }
                            TaskType.SUBMIT_RUNNABLE -> {
                                // The runnable runs deInitialise later on the task handler, so
                                // onStateChange returns before the caches are cleared.
                                sdkInstance.taskHandler.submitRunnable(Runnable { deInitialise() })
                            }
                            TaskType.EXECUTE_JOB -> {
                                with(taskData as TaskData.JobTaskData) {
                                    sdkInstance.taskHandler.execute(
                                        Job(
                                            this.jobTag,
                                            this.isSingleInstanceJob,
                                            Runnable { deInitialise() }
                                        )
                                    )
                                }
                            }
                            TaskType.EXECUTE_RUNNABLE -> {
                                sdkInstance.taskHandler.executeRunnable(Runnable { deInitialise() })
                            }
                        }
                    }
                }
                else -> {
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable keeps a failing state callback from propagating back into the
            // notifier.
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$TAG onStateChange() : " }
        }
    }

    private fun deInitialise() {
        try {
            sdkInstance.logger.log { "$TAG deInitialise(): " }
            // The repository and cache are cleared before the observer entry. After this,
            // setupStateObserver for the same id builds and registers a new observer.
            InboxUiInstanceProvider.removeInstance(sdkInstance.instanceMeta.instanceId)
            removeInstance(sdkInstance.instanceMeta.instanceId)
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$TAG deInitialise() : " }
        }
    }

    companion object {
        private val stateObserverCache = CachedInstanceProvider<InboxUiStateObserver>()
        private const val TAG = MODULE_TAG + "InboxUiStateObserverCompanion"

        fun setupStateObserver(sdkInstance: SdkInstance) {
            sdkInstance.logger.log { "$TAG setupStateObserver() : " }
            // Creation and Notifier registration both happen inside the getOrPut factory, so a
            // repeat setup for an id that already has a cached observer registers nothing new.
            stateObserverCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
                val observer = InboxUiStateObserver(sdkInstance)
                sdkInstance.logger.log {
                    "$TAG setupStateObserver() : setting up inbox ui event listener for instance ${sdkInstance.instanceMeta.instanceId}"
                }
                Notifier.addSdkTrackingStateObserver(sdkInstance, observer)
                observer
            }
        }

        /**
         * deInitialise calls this after the instance's repository and cache have been removed.
         */
        fun removeInstance(instanceId: String) {
            stateObserverCache.removeInstance(instanceId)
        }

    }
}
