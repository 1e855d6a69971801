/*
 * Declares the inbox storage contract implemented by both the forwarding InboxRepository and the
 * database-backed LocalRepositoryImpl, so either can stand behind the same callers.
 */
package com.moengage.inbox.core.internal.repository.local

import androidx.annotation.VisibleForTesting
import com.moengage.inbox.core.model.InboxMessage

internal interface LocalRepository {

    fun getUnClickedMessageCount(): Long

    fun fetchAllMessages(): List<InboxMessage>

    fun deleteMessage(message: InboxMessage): Int

    fun markMessageClicked(message: InboxMessage): Int

    fun markMessageClickedById(id: Long): Int

    fun fetchMessagesByTag(msgTag: String): List<InboxMessage>

    @VisibleForTesting
    fun storeInboxMessage(inboxMessage: InboxMessage): Long
}
