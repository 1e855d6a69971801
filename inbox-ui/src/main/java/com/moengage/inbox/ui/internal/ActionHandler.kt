/*
 * Handles a tap on an inbox message. The click is tracked first, then an app-registered click
 * listener gets the first chance to consume it. Otherwise the message's push payload is turned
 * into a redirect intent, which is then started. The payload decides between opening a web URL and
 * launching an activity named in it. Any failure along the way is logged instead of thrown.
 */
package com.moengage.inbox.ui.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.moengage.core.LogLevel
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentMillis
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.model.MessageClickData
import org.json.JSONObject

internal class ActionHandler(
    private val sdkInstance: SdkInstance
) {
    private val TAG = MODULE_TAG + "ActionHandler"

    fun handleInboxMessageClick(context: Context, inboxMessage: InboxMessage) {
        sdkInstance.logger.log { "$TAG handleInboxMessageClick() : " }
        try {
            MoEInboxHelper.getInstance().trackMessageClicked(
                context,
                inboxMessage,
                sdkInstance.instanceMeta.instanceId
            )

            val pushPayload = inboxMessage.payload

            // A true result from the app's listener suppresses the default redirect entirely.
            if (onMessageClick(inboxMessage)) {
                sdkInstance.logger.log { "$TAG handleInboxMessageClick() : Client App is handling inbox click" }
                return
            }
            // getString throws when the key is absent. That ends handling in the catch below.
            val notificationType = pushPayload.getString("gcm_notificationType")
            val intent = getDefaultRedirectIntent(context, pushPayload, notificationType)
            if (intent == null) {
                sdkInstance.logger.log { "$TAG handleInboxMessageClick() : Intent not found." }
                return
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            sdkInstance.logger.log(LogLevel.ERROR, e) { "$TAG handleInboxMessageClick() : " }
        }
    }

    private fun getDefaultRedirectIntent(
        context: Context,
        pushPayload: JSONObject,
        notificationType: String
    ): Intent? {
        // Only the web notification type opens a URL through a view intent. Every other type is
        // treated as an activity launch.
        return if (notificationType == "gcm_webNotification") {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    CoreUtils.getEncodedDeepLinkString(
                        pushPayload.getString("gcm_webUrl")
                    )
                )
            )
        } else {
            val activityName = pushPayload.getString("gcm_activityName")
            try {
                // An unknown class name makes Class.forName throw, so null is returned and the
                // caller logs that no intent was found.
                Intent(context, Class.forName(activityName)).apply {
                    putExtras(CoreUtils.convertJsonToBundle(pushPayload))
                    // Using the current time as the action gives each launch intent a different
                    // action value.
                    action = "${currentMillis()}"
                    putExtra("source", "inbox")
                }
            } catch (e: Exception) {
                sdkInstance.logger.log(LogLevel.ERROR, e) { "$TAG getDefaultRedirectIntent() : " }
                null
            }
        }
    }

    /**
     * Returns false when no click listener is cached for this instance, so the default redirect
     * runs.
     */
    private fun onMessageClick(message: InboxMessage): Boolean {
        return InboxUiInstanceProvider
            .getCacheForInstance(sdkInstance).clickListener?.onMessageClick(
                MessageClickData(
                    CoreUtils.accountMetaForInstance(sdkInstance),
                    message
                )
            ) ?: false
    }

}
