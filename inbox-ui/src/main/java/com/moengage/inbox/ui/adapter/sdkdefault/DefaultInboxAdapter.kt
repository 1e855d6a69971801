/*
 * Supplies the default inbox rendering. Every message gets the same view type, each holder is a
 * BasicViewHolder inflated from the item layout, and binding is handed to that holder along with
 * the list adapter for click callbacks. onBindViewHolder depends on onCreateViewHolder having
 * produced the holder it casts.
 */
package com.moengage.inbox.ui.adapter.sdkdefault

import android.view.LayoutInflater
import android.view.ViewGroup
import com.moengage.core.internal.logger.Logger
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.adapter.InboxAdapter
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.ViewHolder
import com.moengage.inbox.ui.internal.ITEM_TYPE_BASIC_INBOX

class DefaultInboxAdapter : InboxAdapter() {
    private val tag = "InboxUi_1.0.01_DefaultInboxAdapter"

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        //inflates layout and returns BasicViewHolder object
        Logger.d("$tag onCreateViewHolder() : ")
        // The parent is passed only for layout params, with attachToRoot false, because the list
        // attaches the row itself.
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.moe_inbox_item_view, viewGroup, false)
        return BasicViewHolder(view)
    }

    //gives view type, the same for every message
    override fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int {
        return ITEM_TYPE_BASIC_INBOX
    }

    //item view id
    override fun getItemId(position: Int): Long {
        // The id is the position, so it follows the row slot rather than the message; for example,
        // inserting a message at the top shifts every later id by one.
        return position.toLong()
    }

    //binds the message to the view holder
    override fun onBindViewHolder(
        viewHolder: ViewHolder, position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    ) {

        // The cast throws if a holder of another type arrives.
        Logger.d("$tag onBindViewHolder() : ")
        (viewHolder as BasicViewHolder).onBind(position, inboxMessage, inboxListAdapter)
    }
}
