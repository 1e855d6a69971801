/*
 * Looks up the SDK instance for the app id on every call and hands the work to a single shared
 * InboxProcessor. Deletion is the exception: it goes straight to that instance's inbox repository.
 * The helper itself is a lazily created singleton, so every caller shares one processor, and the
 * instance is passed along with each call.
 */
package com.moengage.inbox.core

import android.content.Context
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.inbox.core.internal.InboxCoreInstanceProvider
import com.moengage.inbox.core.internal.InboxProcessor
import com.moengage.inbox.core.listener.OnMessagesAvailableListener
import com.moengage.inbox.core.listener.UnClickedCountListener
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage

/**
 * The public inbox API. Each call names its SDK instance by app id: for an app id with no instance
 * a fetch gives null, the count 0, and the other calls do nothing.
 */
class MoEInboxHelper private constructor() {

    /**
     * Holds no per-instance state here; the instance is passed into each call.
     */
    private val inboxProcessor = InboxProcessor()

    fun fetchAllMessages(context: Context, appId: String): InboxData? =
        SdkInstanceManager.getInstanceForAppId(appId)?.let { inboxProcessor.fetchMessages(context, it) }

    fun fetchMessagesByTag(context: Context, msgTag: String, appId: String): InboxData? =
        SdkInstanceManager.getInstanceForAppId(appId)?.let { inboxProcessor.fetchMessages(context, it, msgTag) }

    fun fetchAllMessagesAsync(context: Context, listener: OnMessagesAvailableListener, appId: String) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let { inboxProcessor.fetchMessagesAsync(context, it, listener) }
    }

    /**
     * The elvis gives 0 when no instance exists for the app id.
     */
    fun getUnClickedMessagesCount(context: Context, appId: String): Long =
        SdkInstanceManager.getInstanceForAppId(appId)?.let { inboxProcessor.getUnClickedMessageCount(context, it) } ?: 0

    fun getUnClickedMessagesCountAsync(context: Context, listener: UnClickedCountListener, appId: String) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            inboxProcessor.getUnClickedMessageCountAsync(context, it, listener)
        }
    }

    fun trackMessageClicked(context: Context, inboxMessage: InboxMessage, appId: String) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            inboxProcessor.trackMessageClicked(context, it, inboxMessage)
        }
    }

    /**
     * Bypasses the processor; the repository comes per instance from InboxCoreInstanceProvider.
     */
    fun deleteMessage(context: Context, inboxMessage: InboxMessage, appId: String) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            InboxCoreInstanceProvider.getRepositoryForInstance(context, it).deleteMessage(inboxMessage)
        }
    }

    companion object {
        /**
         * By default, by lazy initialises under a lock, so concurrent first calls get the same
         * object.
         */
        private val helper by lazy { MoEInboxHelper() }

        @JvmStatic
        fun getInstance(): MoEInboxHelper = helper
    }
}
