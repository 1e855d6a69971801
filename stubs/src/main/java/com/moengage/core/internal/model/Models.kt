// Stand-in for the SDK core, which is not part of this project: its models that the inbox modules use.
package com.moengage.core.internal.model

import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger

class InstanceMeta(val instanceId: String)

/**
 * One SDK instance, keyed by its app id, with its own logger and background task handler.
 */
class SdkInstance(val instanceMeta: InstanceMeta) {
    val logger = Logger("InboxSdk_${instanceMeta.instanceId}")
    val taskHandler = TaskHandler()
}

data class ModuleInfo(val moduleName: String, val version: String)

/**
 * A stored inbox row: receivedTime in milliseconds, expiry in seconds.
 */
data class InboxData(
    val id: Long,
    val campaignId: String,
    val isClicked: Int,
    val tag: String,
    val receivedTime: Long,
    val expiry: Long,
    val payload: String
)

