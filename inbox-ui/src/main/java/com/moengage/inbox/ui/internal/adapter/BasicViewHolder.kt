/*
 * Binds one inbox message into a list row: it sets the title, message and formatted received time,
 * and colours the row by whether the message was already clicked. A click forwards the position
 * and message to the list adapter, then repaints the row as clicked at once, before any rebind
 * happens.
 */
package com.moengage.inbox.ui.internal.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.ViewHolder
import com.moengage.inbox.ui.internal.getDate

/**
 * The three text views are looked up once per holder, so the inflated layout must contain
 * moeMessage, moeDate and moeTitle.
 */
internal class BasicViewHolder(val view: View) : ViewHolder(view) {
    private val tag = "InboxUi_3.1.0_BasicViewHolder"
    private val messageView: TextView = view.findViewById(R.id.moeMessage)
    private val dateView: TextView = view.findViewById(R.id.moeDate)
    private val titleView: TextView = view.findViewById(R.id.moeTitle)

    fun onBind(position: Int, inboxMessage: InboxMessage, inboxListAdapter: InboxListAdapter) {
        try {
            Logger.print { "$tag onBind() : " }
            if (inboxMessage.isClicked) {
                view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.moe_inbox_item_clicked))
            } else {
                view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.moe_inbox_item_unclicked))
            }

            titleView.text = inboxMessage.textContent.title
            messageView.text = inboxMessage.textContent.message
            dateView.text = inboxMessage.receivedTime.getDate()

            // The listener is replaced on every bind, so it always refers to the position and
            // message from the latest bind, not to an earlier item recycled into this row.
            view.setOnClickListener {
                inboxListAdapter.onItemClicked(position, inboxMessage)
                view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.moe_inbox_item_clicked))
            }

        } catch (e: Exception) {
            // A failure is logged and swallowed, which can leave the row partly filled from its
            // previous bind.
            Logger.print(LogLevel.ERROR, e) { "$tag onBind() : " }
        }
    }
}
