/*
 * Supplies the default inbox list rows. Every message gets the same view type and a
 * BasicViewHolder inflated from moe_inbox_item_view, and binding is handed to that holder along
 * with the list adapter it calls back on clicks.
 */
package com.moengage.inbox.ui.internal.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.R
import com.moengage.inbox.ui.adapter.InboxAdapter
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.adapter.ViewHolder
import com.moengage.inbox.ui.internal.ITEM_TYPE_BASIC_INBOX

internal class DefaultInboxAdapter(private val sdkInstance: SdkInstance) : InboxAdapter() {

    private val tag: String = "InboxUi_3.1.0_DefaultInboxAdapter"

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        sdkInstance.logger.log { "$tag onCreateViewHolder() : " }
        // The row is inflated with attachToRoot false because the list attaches the row itself.
        return BasicViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.moe_inbox_item_view, viewGroup, false)
        )
    }

    // All messages share the single default view type.
    override fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int {
        return ITEM_TYPE_BASIC_INBOX
    }

    /**
     * Ids equal positions, so an id follows the slot and not the message: after the first message
     * is removed, the former second message gets id 0.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    ) {
        // The cast below assumes the holder came from onCreateViewHolder here; any other holder
        // type throws ClassCastException.
        sdkInstance.logger.log { "$tag onBindViewHolder() : " }
        (viewHolder as BasicViewHolder).onBind(position, inboxMessage, inboxListAdapter)
    }
}
