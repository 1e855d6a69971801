/*
 * Implements the inbox's local storage contract by passing each call straight to the wrapped
 * LocalRepository and returning its result unchanged. Callers hold one repository object, while
 * the actual storage lives in the injected instance. It keeps no state and adds no checks, so
 * empty lists, counts and error codes come back exactly as the delegate produces them.
 */
package com.moengage.inbox.core.internal.repository

import androidx.annotation.VisibleForTesting
import com.moengage.inbox.core.internal.repository.local.LocalRepository
import com.moengage.inbox.core.model.InboxMessage

internal class InboxRepository(private val localRepository: LocalRepository): LocalRepository {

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

    @VisibleForTesting
    override fun storeInboxMessage(inboxMessage: InboxMessage): Long {
        return localRepository.storeInboxMessage(inboxMessage)
    }

    override fun deleteAllMessages() {
        localRepository.deleteAllMessages()
    }
}
