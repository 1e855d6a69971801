package com.moengage.inbox.ui.listener

import com.moengage.inbox.ui.model.MessageClickData

/**
 * Gets each tapped inbox message first; returning true means the app has handled it, and the
 * default redirect doesn't run.
 */
fun interface OnMessageClickListener {
    fun onMessageClick(data: MessageClickData): Boolean
}
