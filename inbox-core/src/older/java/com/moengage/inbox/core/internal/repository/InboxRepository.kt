/*
 * Implements LocalRepository by forwarding every call unchanged to a wrapped LocalRepository and
 * returning its result as is. Callers depend only on the interface, while whoever builds this
 * object chooses the storage implementation behind it.
 */
package com.moengage.inbox.core.internal.repository

import androidx.annotation.VisibleForTesting
import com.moengage.inbox.core.internal.repository.local.LocalRepository
import com.moengage.inbox.core.model.InboxMessage

internal class InboxRepository(private val localRepository: LocalRepository) : LocalRepository {

    override fun getUnClickedMessageCount(): Long {
        return localRepository.getUnClickedMessageCount()
    }

    override fun fetchAllMessages(): List<InboxMessage> {
        return localRepository.fetchAllMessages()
    }

    override fun deleteMessage(message: InboxMessage): Int {
        return localRepository.deleteMessage(message)
    }

    override fun markMessageClicked(message: InboxMessage): Int {
        return localRepository.markMessageClicked(message)
    }

    override fun markMessageClickedById(id: Long): Int {
        return localRepository.markMessageClickedById(id)
    }

    override fun fetchMessagesByTag(msgTag: String): List<InboxMessage> {
        return localRepository.fetchMessagesByTag(msgTag)
    }

    /**
     * The test-visibility marker is repeated on the override so the forwarded store call stays
     * flagged the same way as in the interface.
     */
    @VisibleForTesting
    override fun storeInboxMessage(inboxMessage: InboxMessage): Long {
        return localRepository.storeInboxMessage(inboxMessage)
    }
}
