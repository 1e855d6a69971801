package com.moengage.inbox.ui.adapter

import android.view.ViewGroup
import com.moengage.inbox.core.model.InboxMessage

/**
 * Creates and binds the rows of the inbox list; InboxListAdapter hands its calls on to it and
 * passes itself when binding, so a row can call back into deleteItem or onItemClicked.
 */
abstract class InboxAdapter {

    abstract fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder

    abstract fun getItemViewType(position: Int, inboxMessage: InboxMessage): Int

    abstract fun getItemId(position: Int): Long

    abstract fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int,
        inboxMessage: InboxMessage,
        inboxListAdapter: InboxListAdapter
    )
}
