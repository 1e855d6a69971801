/*
 * Implements the repository by sending every call to the inbox helper singleton. Each call passes
 * the stored context and this SDK instance's id, so all data stays scoped to one instance.
 */
package com.moengage.inbox.ui.internal.repository

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage

internal class LocalRepositoryImpl(
    private val context: Context,
    private val sdkInstance: SdkInstance
) : LocalRepository {

    private val tag: String = "InboxUi_3.1.0_LocalRepositoryImpl"

    /**
     * A null result from the helper becomes an empty InboxData carrying this instance's account
     * meta, so callers never receive null.
     */
    override fun fetchAllMessages(): InboxData {
        return MoEInboxHelper.getInstance().fetchAllMessages(
            context,
            sdkInstance.instanceMeta.instanceId
        ) ?: InboxData(CoreUtils.accountMetaForInstance(sdkInstance), emptyList())
    }

    /**
     * The tag-filtered read uses the same null fallback as fetchAllMessages.
     */
    override fun fetchMessagesByTag(msgTag: String): InboxData {
        return MoEInboxHelper.getInstance().fetchMessagesByTag(
            context,
            msgTag,
            sdkInstance.instanceMeta.instanceId
        ) ?: InboxData(CoreUtils.accountMetaForInstance(sdkInstance), emptyList())
    }

    /**
     * Neither delete nor click tracking returns the helper's outcome, so callers get no signal of
     * success.
     */
    override fun deleteMessage(inboxMessage: InboxMessage) {
        MoEInboxHelper.getInstance().deleteMessage(
            context,
            inboxMessage,
            sdkInstance.instanceMeta.instanceId
        )
    }

    override fun trackMessageClick(inboxMessage: InboxMessage) {
        MoEInboxHelper.getInstance().trackMessageClicked(
            context,
            inboxMessage,
            sdkInstance.instanceMeta.instanceId
        )
    }
}
