/*
 * Forwards every LocalRepository call unchanged to the LocalRepository it wraps. Because it
 * implements the same interface, it can stand wherever a LocalRepository is expected, while
 * InboxUiInstanceProvider keeps one per SDK instance.
 */
package com.moengage.inbox.ui.internal

import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.internal.repository.LocalRepository

class InboxUiRepository(private val localRepository: LocalRepository) : LocalRepository {
    override fun fetchAllMessages(): InboxData {
        return localRepository.fetchAllMessages()
    }

    override fun fetchMessagesByTag(msgTag: String): InboxData {
        return localRepository.fetchMessagesByTag(msgTag)
    }

    override fun deleteMessage(inboxMessage: InboxMessage) {
        localRepository.deleteMessage(inboxMessage)
    }

    override fun trackMessageClick(inboxMessage: InboxMessage) {
        localRepository.trackMessageClick(inboxMessage)
    }
}
