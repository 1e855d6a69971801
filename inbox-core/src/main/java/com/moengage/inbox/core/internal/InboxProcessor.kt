package com.moengage.inbox.core.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.accountMetaForInstance
import com.moengage.inbox.core.listener.OnMessagesAvailableListener
import com.moengage.inbox.core.listener.UnClickedCountListener
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.UnClickedCountData
import org.json.JSONObject

/**
 * Inbox operations behind the public API. The class holds no state. Each call looks up the
 * repository for its SDK instance.
 */
internal class InboxProcessor {

    val tag = "${MODULE_TAG}InboxProcessor"

    /**
     * This function trackMessageClicked on particular message click also updates database clicked status as true.
     * @param context context object
     * @param sdkInstance SDK instance object
     * @param inboxMessage inboxMessage object
     */
    fun trackMessageClicked(
        context: Context,
        sdkInstance: SdkInstance,
        inboxMessage: InboxMessage
    ) {
        try {
            sdkInstance.logger.log { "$tag trackMessageClicked(): $inboxMessage" }

            // If inbox message is empty
            if (inboxMessage.id == -1L) {
                // Returning here means an empty message is never marked clicked in the database
                // and no click event is tracked.
                return
            }

            // Update database
            InboxCoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                .markMessageClicked(inboxMessage)

            // Track clicked event
            val properties = Properties()
                .addAttribute("gcm_campaign_id", inboxMessage.campaignId)
                .addAttribute(SOURCE_ATTRIBUTE_NAME, SOURCE_ATTRIBUTE_VALUE)

            // Add campaign attributes
            val campaignAttributes = inboxMessage.payload.optString("moe_cid_attr")

            // optString gives an empty string when moe_cid_attr is absent, so blank means no
            // campaign attributes. Malformed JSON throws and is caught below. In that case the
            // message is already marked clicked, but no event is tracked.
            if (campaignAttributes.isNotBlank()) {
                // Convert campaignAttributes text to JSONObject
                val attributesObj = JSONObject(campaignAttributes)
                if (attributesObj.length() > 0) {
                    //Add Attributes
                    val keys = attributesObj.keys()
                    while (keys.hasNext()) {
                        val name = keys.next()
                        val value = attributesObj[name]
                        properties.addAttribute(name, value)
                    }
                }
            }

            // Add other fields
            inboxMessage.groupKey?.let { properties.addAttribute("group_key", it) }
            inboxMessage.notificationId?.let { properties.addAttribute("collapse_key", it) }
            // The event is tracked against this SDK instance only, not the default one.
            MoEAnalyticsHelper.trackEvent(
                context,
                "NOTIFICATION_CLICKED_MOE",
                properties,
                sdkInstance.instanceMeta.instanceId
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag trackMessageClicked() : " }
        }
    }

    /**
     * Fetches inbox messages from the repository.
     * The listener would get a InboxData object when the messages become available.
     * @param context context instance.
     * @param sdkInstance sdk instance identifier.
     * @param messageTag message category.
     * @param listener The output listener of type {@link OnMessagesAvailableListener} which would contain
     * list of messages wrapped in {@link InboxData}.
     */
    fun fetchMessagesAsync(
        context: Context,
        sdkInstance: SdkInstance,
        listener: OnMessagesAvailableListener,
        messageTag: String = ""
    ) {
        sdkInstance.logger.log { "$tag fetchMessagesAsync():" }
        // The database read runs on the SDK task handler, off the calling thread. If it throws,
        // the listener is never called.
        val inboxTask = Job(TAG_FETCH_MESSAGES, false) {
            try {
                val inboxData = fetchMessages(context, sdkInstance, messageTag)
                // The result is posted so the listener always runs on the main thread.
                GlobalResources.mainThread.post { listener.onMessagesAvailable(inboxData) }
            } catch (t: Throwable) {
                sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag fetchMessagesAsync() : " }
            }
        }
        sdkInstance.taskHandler.execute(inboxTask)
    }

    /**
     * Fetches inbox messages from the repository.
     * @param context context instance.
     * @param sdkInstance sdk instance identifier.
     * @param tag message category.
     * @return InboxData wrapping the inbox messages.
     */
    fun fetchMessages(context: Context, sdkInstance: SdkInstance, tag: String = ""): InboxData {
        return try {
            sdkInstance.logger.log { "${this.tag} fetchMessages():" }

            // A blank tag, including the default, returns all messages. Any other value filters by
            // that tag.
            if (tag.isBlank())
                InboxData(
                    accountMetaForInstance(sdkInstance),
                    InboxCoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                        .fetchAllMessages()
                )
            else
                InboxData(
                    accountMetaForInstance(sdkInstance),
                    InboxCoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                        .fetchMessagesByTag(tag)
                )
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "${this.tag} fetchMessages() : " }
            // Errors give an empty message list instead of an exception, so callers still get
            // account data.
            InboxData(accountMetaForInstance(sdkInstance), emptyList())
        }
    }

    /**
     * This method helps to get the unclicked inbox message count and gives a callback to
     * developer to action on it.
     * @param context context instance.
     * @param sdkInstance sdk instance identifier.
     * @param listener The output listener of type {@link UnClickedCountListener} which
     * would contain unClickedMessageCount data.
     */
    fun getUnClickedMessageCountAsync(
        context: Context,
        sdkInstance: SdkInstance,
        listener: UnClickedCountListener
    ) {
        sdkInstance.logger.log { "$tag getUnClickedMessageCountAsync():" }
        // Unlike fetchMessagesAsync, the count is read on the calling thread, and only the
        // callback is posted to the main thread. On failure the listener is not called.
        try {
            val unClickedMessageCount = getUnClickedMessageCount(context, sdkInstance)
            GlobalResources.mainThread.post {
                listener.onCountAvailable(
                    UnClickedCountData(
                        accountMetaForInstance(sdkInstance),
                        unClickedMessageCount
                    )
                )
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) { "$tag getUnClickedMessageCountAsync() : " }
        }
    }

    /**
     * This method helps to get the unclicked inbox message count.
     * @param context context instance.
     * @param sdkInstance sdk instance identifier.
     */
    fun getUnClickedMessageCount(context: Context, sdkInstance: SdkInstance): Long {
        sdkInstance.logger.log { "$tag getUnClickedMessageCount():" }
        // This has no try block, so repository errors propagate to the caller; the async variant
        // catches them.
        return InboxCoreInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            .getUnClickedMessageCount()
    }
}
