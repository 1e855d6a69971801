package com.moengage.inbox.core.listener

import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.UnClickedCountData

/**
 * Gets the fetched messages on the main thread.
 */
fun interface OnMessagesAvailableListener {
    fun onMessagesAvailable(inboxData: InboxData)
}

/**
 * Gets the un-clicked message count on the main thread.
 */
fun interface UnClickedCountListener {
    fun onCountAvailable(unClickedCountData: UnClickedCountData)
}
