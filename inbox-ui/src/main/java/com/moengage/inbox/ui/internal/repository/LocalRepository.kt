/*
 * Declares the inbox operations the screen needs: reading all messages or only those with a tag,
 * deleting a message and tracking a click.
 */
package com.moengage.inbox.ui.internal.repository

import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage

interface LocalRepository {

    fun fetchAllMessages(): InboxData

    fun fetchMessagesByTag(msgTag: String): InboxData

    fun deleteMessage(inboxMessage: InboxMessage)

    fun trackMessageClick(inboxMessage: InboxMessage)
}
