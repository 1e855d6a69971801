/*
 * Converts inbox rows read from a database cursor into InboxMessage objects, and converts messages
 * into InboxData records for storage. Row conversion parses the stored JSON payload into text, a
 * single navigation action and optional image media, and renders the received and expiry columns
 * as ISO-8601 strings. A row that fails to parse is logged and left out of the result.
 * cursorToMessages needs the cursor already placed on its first row. cursorToInboxEntity copies a
 * row's raw column values without parsing the payload.
 */
package com.moengage.inbox.core.internal.repository.local

import android.content.Context
import android.database.Cursor
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.InboxData
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.ISO8601Utils
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.MediaContent
import com.moengage.inbox.core.model.TextContent
import com.moengage.inbox.core.model.actions.Action
import com.moengage.inbox.core.model.actions.NavigationAction
import com.moengage.inbox.core.model.enums.ActionType
import com.moengage.inbox.core.model.enums.MediaType
import com.moengage.inbox.core.model.enums.NavigationType
import java.util.Date
import org.json.JSONObject

internal class MarshallingHelper(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    private val tag =
        "InboxCore_1.0.00_MarshallingHelper"
    /**
     * Converts the data from cursor to [InboxMessage].
     *
     * @param cursor [Cursor] query result
     */
    fun cursorToMessages(
        cursor: Cursor
    ): List<InboxMessage> {
        // Capacity is preset to the row count, but the list can end up shorter because rows that
        // fail conversion are dropped.
        val inboxMessages = ArrayList<InboxMessage>(cursor.count)

        // A do-while reads the current row before advancing, so the caller must first move the
        // cursor onto a row (LocalRepositoryImpl calls moveToFirst and only then calls this).
        do {
            cursorToMessage(cursor)?.let {
                inboxMessages.add(it)
            }
        } while (cursor.moveToNext())

        return inboxMessages
    }

    /**
     * Converts the [InboxMessage] to [InboxData]
     *
     * @param inboxMessage [InboxMessage]
     */
    fun inboxMessageToInboxData(inboxMessage: InboxMessage): InboxData {
        // Clicked becomes 1 or 0; received time is stored as epoch milliseconds but expiry as
        // epoch seconds, matching the division by 1000 in cursorToInboxEntity.
        return InboxData(
            inboxMessage.id,
            inboxMessage.campaignId,
            if (inboxMessage.isClicked) 1 else 0,
            inboxMessage.tag,
            MoEUtils.milliSecondsFromIsoString(inboxMessage.receivedTime),
            MoEUtils.secondsFromIsoString(inboxMessage.expiry),
            inboxMessage.payload.toString()
        )
    }

    /**
     * Converts the cursor's current row, read with PROJECTION_INBOX, to [InboxData] as it is
     * stored, for copying it to another database. Gives null when the row can't be read.
     */
    fun cursorToInboxEntity(cursor: Cursor): InboxData? {
        return try {
            // The TTL column is read as milliseconds elsewhere in this class, so it is divided by
            // 1000 to give the seconds InboxData uses for expiry, e.g. 1700000000000 becomes
            // 1700000000.
            InboxData(
                cursor.getLong(COLUMN_INDEX_ID),
                cursor.getString(COLUMN_INDEX_MSG_CAMPAIGN_ID),
                cursor.getInt(COLUMN_INDEX_MSG_CLICKED),
                cursor.getString(COLUMN_INDEX_MSG_TAG),
                cursor.getLong(COLUMN_INDEX_GTIME),
                cursor.getLong(COLUMN_INDEX_MSG_TTL) / 1000,
                cursor.getString(COLUMN_INDEX_MSG_DETAILS)
            )
        } catch (ex: Exception) {
            Logger.e("$tag cursorToInboxEntity() : ", ex)
            null
        }
    }

    /**
     * Converts the data from cursor to [InboxMessage].
     *
     * @param cursor [Cursor] query result
     */
    private fun cursorToMessage(cursor: Cursor): InboxMessage? {
        try {
            val messageJson =
                JSONObject(cursor.getString(COLUMN_INDEX_MSG_DETAILS))
            var campaignId = cursor.getString(COLUMN_INDEX_MSG_CAMPAIGN_ID)
            // A campaign id column that MoEUtils.isEmptyString treats as empty falls back to
            // gcm_campaign_id in the payload; if that key is also missing, getString throws and
            // the row is dropped.
            if (MoEUtils.isEmptyString(campaignId))
                campaignId = messageJson.getString("gcm_campaign_id")
            // gcm_title and gcm_alert are required (a missing key throws and the row is skipped),
            // while gcm_subtext defaults to an empty string; both time columns are read as epoch
            // milliseconds and formatted as ISO-8601 text.
            return InboxMessage(
                cursor.getLong(COLUMN_INDEX_ID),
                campaignId,
                TextContent(
                    messageJson.getString("gcm_title"),
                    messageJson.getString("gcm_alert"),
                    messageJson.optString("gcm_subtext", "")
                ),
                actionFromPayload(messageJson),
                cursor.getInt(COLUMN_INDEX_MSG_CLICKED) == 1,
                cursor.getString(COLUMN_INDEX_MSG_TAG),
                ISO8601Utils.format(Date(cursor.getLong(COLUMN_INDEX_GTIME))),
                ISO8601Utils.format(Date(cursor.getLong(COLUMN_INDEX_MSG_TTL))),
                mediaFromPayload(messageJson),
                messageJson
            )
        } catch (ex: Exception) {
            Logger.e("$tag cursorToMessage() : ", ex)
            return null
        }
    }

    private fun actionFromPayload(payload: JSONObject): List<Action> {
        Logger.v("$tag actionFromPayload() : $payload")
        // A missing gcm_notificationType throws JSONException, which reaches the catch in
        // cursorToMessage and drops the message.
        val className = payload.getString("gcm_notificationType")
        // Checks run in order: a gcm_webNotification type gives DEEP_LINK even when gcm_webUrl is
        // present; any other type with gcm_webUrl gives RICH_LANDING; otherwise SCREEN_NAME, which
        // then requires gcm_activityName.
        val navigationType = when {
            "gcm_webNotification" == className -> {
                NavigationType.DEEP_LINK
            }
            payload.has("gcm_webUrl") -> {
                NavigationType.RICH_LANDING
            }
            else -> {
                NavigationType.SCREEN_NAME
            }
        }
        val action = when (navigationType) {
            NavigationType.DEEP_LINK -> {
                // Falls back to the legacy deep link key
                if (payload.has("moe_webUrl")) {
                    payload.getString("moe_webUrl")
                } else {
                    payload.getString("gcm_webUrl")
                }
            }
            NavigationType.SCREEN_NAME -> {
                payload.getString("gcm_activityName")
            }
            else -> {
                payload.getString("gcm_webUrl")
            }
        }
        // The result always holds exactly one action, and the whole payload is also attached to it
        // as a map.
        return arrayListOf<Action>(
            NavigationAction(
                ActionType.NAVIGATION,
                navigationType,
                action,
                MoEUtils.jsonToMap(payload)
            )
        )
    }

    private fun mediaFromPayload(payload: JSONObject): MediaContent? {
        // Only image media is built; a payload without gcm_image_url yields no media.
        if (!payload.has("gcm_image_url")) {
            return null
        }
        return MediaContent(MediaType.IMAGE, payload.getString("gcm_image_url"))
    }
}
