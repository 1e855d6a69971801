package com.moengage.inbox.core.internal.repository.local

import androidx.annotation.VisibleForTesting
import com.moengage.inbox.core.model.InboxMessage

/**
 * Contract for the local inbox message store.
 */
internal interface LocalRepository {

    /**
     * Returns the number of messages in the local store that are not clicked yet.
     * Returns 0 if there are no such messages in the store.
     *
     * @return the number of un-clicked messages present in the local storage.
     */
    fun getUnClickedMessageCount(): Long

    /**
     * Returns list of all the messages in the database.
     */
    fun fetchAllMessages(): List<InboxMessage>

    /**
     * Deletes the [message] from the local storage.
     *
     * @param message the message to be deleted.
     */
    fun deleteMessage(message: InboxMessage): Int

    /**
     * Marks the [message] as clicked in the local storage.
     *
     * @param message the message that is clicked.
     */
    fun markMessageClicked(message: InboxMessage): Int

    /**
     * Same as markMessageClicked, but keyed by the stored row _id, for callers that hold only the
     * id rather than a full message.
     */
    fun markMessageClickedById(id:Long): Int

    /**
     * Returns the messages correspond to [msgTag].
     *
     * @param msgTag the message tag.
     */
    fun fetchMessagesByTag(msgTag: String): List<InboxMessage>

    /**
     * Stores the [inboxMessage] message to the local storage.
     *
     * @param inboxMessage the message to be saved.
     */
    @VisibleForTesting
    fun storeInboxMessage(inboxMessage: InboxMessage): Long

    /**
     * Delete all the message from local storage.
     */
    fun deleteAllMessages()
}
