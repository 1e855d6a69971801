/*
 * Stores inbox messages in the MESSAGES table through the DataAccessor's adapter and turns query
 * cursors into InboxMessage lists with a MarshallingHelper. Errors from these database calls are
 * logged, not thrown: reads then give 0 or an empty list, while click updates and single deletes
 * give -1. The msgclicked column is set to 1 when a message is clicked, and the un-clicked count
 * selects rows where it is 0, so a marked message drops out of that count.
 */
package com.moengage.inbox.core.internal.repository.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.moengage.core.LogLevel
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause
import com.moengage.core.internal.storage.database.contract.PROJECTION_INBOX
import com.moengage.inbox.core.model.InboxMessage

internal class LocalRepositoryImpl(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
): LocalRepository {

    private val tag = "InboxCore_4.1.0_LocalRepositoryImpl"

    private val marshallingHelper = MarshallingHelper(context, sdkInstance)

    override fun getUnClickedMessageCount(): Long {
        var cursor: Cursor? = null
        var count = 0L
        try {
            cursor = dataAccessor.dbAdapter.query(
                "MESSAGES",
                QueryParams(
                    projection = arrayOf("msgclicked"),
                    whereClause = WhereClause(
                        "msgclicked = ? ",
                        arrayOf("0")
                    )
                )
            )
            // Only msgclicked is selected because the result is just the number of rows the cursor
            // holds; a null cursor or an error leaves the count at 0.
            cursor?.let {
                count = it.count.toLong()
            }

        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag getUnClickedMessageCount() : "
            }
        } finally {
            cursor?.close()
        }
        return count
    }

    override fun fetchAllMessages(): List<InboxMessage> {
        var cursor: Cursor? = null
        try {
            cursor = dataAccessor.dbAdapter.query(
                "MESSAGES", QueryParams(
                    projection = PROJECTION_INBOX,
                    whereClause = null,
                    sortOrder = DEFAULT_SORT_ORDER
                )
            )
            cursor?.let {
                if (it.moveToFirst()) {
                    // The list is built before the finally block closes the cursor, so the rows
                    // are read while it is still open; a null or empty cursor falls through to an
                    // empty list.
                    return marshallingHelper.cursorToMessages(it)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag fetchAllMessages() : "
            }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    override fun deleteMessage(message: InboxMessage): Int {
        // Returns the number of deleted rows, 0 when no row has that _id, and -1 only when the
        // delete throws.
        return try {
            dataAccessor.dbAdapter.delete(
                "MESSAGES", WhereClause(
                    "_id = ? ",
                    arrayOf(message.id.toString())
                )
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag deleteMessage() : "
            }
            -1
        }
    }

    override fun markMessageClicked(message: InboxMessage): Int {
       return markMessageClickedById(message.id)
    }

    override fun markMessageClickedById(id: Long): Int {
        // Starts at -1 so that a thrown update returns -1 rather than a row count; an id with no
        // matching row returns 0 instead.
        var count = -1
        try {
            val values = ContentValues()
            values.put("msgclicked", 1)

            count = dataAccessor.dbAdapter.update(
                "MESSAGES",
                values,
                WhereClause(
                    "_id = ? ",
                    arrayOf(id.toString())
                )
            )
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag markMessageClickedById() : "
            }
        }
        return count
    }

    override fun fetchMessagesByTag(msgTag: String): List<InboxMessage> {
        var cursor: Cursor? = null
        try {
            // Matches msg_tag exactly through a bound argument and shares the empty-list fallback
            // of fetchAllMessages.
            cursor = dataAccessor.dbAdapter.query(
                "MESSAGES", QueryParams(
                projection = PROJECTION_INBOX,
                    WhereClause(
                        "msg_tag = ? ",
                        arrayOf(msgTag)
                    ),
                    sortOrder = DEFAULT_SORT_ORDER
                )
            )
            cursor?.let {
                if (it.moveToFirst()) {
                    return marshallingHelper.cursorToMessages(it)
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag fetchMessagesByTag() : "
            }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    override fun storeInboxMessage(inboxMessage: InboxMessage): Long {
        // Writes through CoreInternalHelper.storePushCampaign after converting with the
        // marshalling helper, not through this class's adapter, and returns whatever Long that
        // call gives.
        return CoreInternalHelper.storePushCampaign(context, sdkInstance, marshallingHelper.inboxMessageToInboxData(inboxMessage))
    }

    override fun deleteAllMessages() {
        try {
            // A null where clause applies no row filter, so the whole MESSAGES table is cleared;
            // failures are only logged, and the caller cannot see them.
            dataAccessor.dbAdapter.delete(
                "MESSAGES", null)
        } catch (t: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, t) {
                "$tag deleteAllMessages() : "
            }
        }
    }
}

/**
 * Newest first: rows are sorted by gtime, highest value first.
 */
private const val DEFAULT_SORT_ORDER = "gtime DESC"

internal val projection = arrayOf(
    "_id",
    "gtime",
    "msg",
    "msgclicked",
    "msgttl",
    "msg_tag",
    "campaign_id"
)

/**
 * Each index is the position of its column in projection; for example, 0 is _id and 6 is
 * campaign_id.
 */
internal const val COLUMN_INDEX_ID = 0

internal const val COLUMN_INDEX_GTIME = 1

internal const val COLUMN_INDEX_MSG_DETAILS = 2

internal const val COLUMN_INDEX_MSG_CLICKED = 3

internal const val COLUMN_INDEX_MSG_TTL = 4

internal const val COLUMN_INDEX_MSG_TAG = 5

internal const val COLUMN_INDEX_MSG_CAMPAIGN_ID = 6
