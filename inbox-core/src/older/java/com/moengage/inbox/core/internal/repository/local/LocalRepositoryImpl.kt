/*
 * Reads and writes inbox messages in the MESSAGES table through the core database adapter, turning
 * query rows into InboxMessage objects with MarshallingHelper. Reads, deletes and click updates
 * catch every exception, log it and return a fallback instead of throwing: a zero count, an empty
 * list or -1. Message lists come back newest first by gtime, and each cursor is closed in a
 * finally block. Storing goes through the core storage repository rather than the adapter.
 */
package com.moengage.inbox.core.internal.repository.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.moengage.core.SdkConfig
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause
import com.moengage.core.internal.storage.StorageProvider
import com.moengage.inbox.core.model.InboxMessage

internal class LocalRepositoryImpl(
    private val context: Context,
    private val sdkConfig: SdkConfig
) : LocalRepository {

    private val tag = "InboxCore_1.0.00_LocalRepositoryImpl"

    private val marshallingHelper = MarshallingHelper()

    private val dbAdapter = StorageProvider.getDbAdapter(context)

    override fun getUnClickedMessageCount(): Long {
        // Stays 0 when the query throws or yields no cursor.
        var count = 0L
        var cursor: Cursor? = null
        try {
            // Only one column is projected because just the number of matching rows is used, taken
            // from cursor.count.
            val columns = arrayOf("msgclicked")
            cursor = dbAdapter.query(
                "MESSAGES",
                QueryParams(
                    columns,
                    WhereClause("msgclicked = ? ", arrayOf("0"))
                )
            )
            if (cursor != null) {
                count = cursor.count.toLong()
            }
        } catch (ex: Exception) {
            Logger.e("$tag getUnreadMessageCount() : ", ex)
        } finally {
            cursor?.close()
        }
        return count
    }

    override fun fetchAllMessages(): List<InboxMessage> {
        var cursor: Cursor? = null
        try {
            cursor = dbAdapter.query(
                "MESSAGES",
                QueryParams(projection, null, sortOrder = "gtime DESC")
            )
            cursor?.let {
                // moveToFirst is needed because cursorToMessages reads the current row before
                // advancing; an empty result returns false and falls through to the empty list,
                // and the early return still runs the finally block that closes the cursor.
                if (it.moveToFirst()) {
                    return marshallingHelper.cursorToMessages(it)
                }
            }
        } catch (ex: Exception) {
            Logger.e("$tag getAllMessages() : ", ex)
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    override fun deleteMessage(message: InboxMessage): Int {
        return try {
            // Gives the number of rows deleted for the message id, 0 when no row matches, or -1
            // when the delete throws.
            dbAdapter.delete(
                "MESSAGES",
                WhereClause(
                    "_id = ? ",
                    arrayOf(message.id.toString())
                )
            )
        } catch (t: Exception) {
            Logger.e("$tag deleteMessage() : ", t)
            -1
        }
    }

    override fun markMessageClicked(message: InboxMessage): Int {
        return markMessageClickedById(message.id)
    }

    override fun markMessageClickedById(id: Long): Int {
        // Stays -1 only when the update throws; a successful update with no matching id returns 0.
        var impactedRows = -1
        try {
            val values = ContentValues()
            values.put("msgclicked", 1)
            impactedRows = dbAdapter.update(
                "MESSAGES",
                values,
                WhereClause("_id = ? ", arrayOf(id.toString()))
            )
        } catch (t: Exception) {
            Logger.e("$tag markMessageClickedById() ", t)
        }
        return impactedRows
    }

    override fun fetchMessagesByTag(msgTag: String): List<InboxMessage> {
        var cursor: Cursor? = null
        try {
            cursor = dbAdapter.query(
                "MESSAGES",
                QueryParams(
                    projection,
                    WhereClause(
                        "msg_tag = ? ",
                        arrayOf(msgTag)
                    ),
                    sortOrder = "gtime DESC"
                )
            )
            cursor?.let {
                // Same first-row positioning as fetchAllMessages; an unknown tag gives an empty
                // list.
                if (it.moveToFirst()) {
                    return marshallingHelper.cursorToMessages(it)
                }
            }
        } catch (ex: Exception) {
            Logger.e("$tag getAllMessages() : ", ex)
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    override fun storeInboxMessage(inboxMessage: InboxMessage): Long {
        // A repository is fetched from StorageProvider on each call, and the message is converted
        // to InboxData before storePushCampaign writes it; any exception here is not caught.
        val campaignDataHandler =
            StorageProvider.getRepository(context, sdkConfig)
        return campaignDataHandler.storePushCampaign(
            marshallingHelper.inboxMessageToInboxData(inboxMessage)
        )
    }
}
