/*
 * Shows one inbox message in a row view. The title, body and formatted received time go into the
 * three text views, and the background is tinted by whether the message was already clicked. A
 * click listener reports the row to the list adapter and then repaints it as clicked.
 */
package com.moengage.inbox.ui.adapter.sdkdefault

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.ViewHolder
import com.moengage.inbox.ui.internal.getDate

class BasicViewHolder(val view: View) : ViewHolder(view) {
    private val tag = "InboxUi_1.0.01_BasicViewHolder"
    private val title: TextView = view.findViewById(R.id.moeTitle)
    private val message: TextView = view.findViewById(R.id.moeMessage)
    private val date: TextView = view.findViewById(R.id.moeDate)

    fun onBind(position: Int, inboxMessage: InboxMessage, inboxListAdapter: InboxListAdapter) {
        try {
            Logger.v(tag + " onBind() : ")

            // The color is set on every bind in both branches, so a view reused for another
            // message never keeps an earlier message's tint.
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    if (inboxMessage.isClicked) R.color.moe_inbox_item_clicked else R.color.moe_inbox_item_unclicked
                )
            )

            title.text = inboxMessage.textContent.title
            message.text = inboxMessage.textContent.message
            date.text = inboxMessage.receivedTime.getDate()

            // The listener captures this bind's position and message, and each rebind replaces it.
            // The view is repainted right away instead of waiting for the next bind.
            view.setOnClickListener {
                inboxListAdapter.onItemClicked(position, inboxMessage)
                view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.moe_inbox_item_clicked))
            }
        } catch (e: Exception) {
            // Any failure while binding is logged and swallowed, so the row may be left partly
            // filled.
            Logger.e(tag + " onBind(): ", e)
        }
    }
}
