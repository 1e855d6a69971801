// Stand-in for the SDK core, which is not part of this project: how an observer hands work on.
package com.moengage.core.internal.notifier.model

enum class TaskType { SUBMIT_JOB, SUBMIT_RUNNABLE, EXECUTE_JOB, EXECUTE_RUNNABLE }

sealed class TaskData {
    class EmptyTaskData : TaskData()

    class JobTaskData(val jobTag: String, val isSingleInstanceJob: Boolean) : TaskData()
}
