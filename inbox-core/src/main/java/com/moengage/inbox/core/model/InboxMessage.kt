package com.moengage.inbox.core.model

import com.moengage.inbox.core.model.actions.Action
import com.moengage.inbox.core.model.enums.MediaType
import org.json.JSONObject

/**
 * One inbox message. receivedTime and expiry are ISO-8601 text. groupKey and notificationId go
 * into the click event where they are set.
 */
data class InboxMessage(
    val id: Long,
    val campaignId: String,
    val textContent: TextContent,
    val action: List<Action>,
    var isClicked: Boolean,
    val tag: String,
    val receivedTime: String,
    val expiry: String,
    val mediaContent: MediaContent?,
    val payload: JSONObject,
    val groupKey: String? = null,
    val notificationId: String? = null
)

data class TextContent(val title: String, val message: String, val summary: String)

data class MediaContent(val mediaType: MediaType, val url: String)
