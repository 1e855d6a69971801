/*
 * Backs a RecyclerView of inbox messages by holding the message list and forwarding view creation,
 * binding, item ids and view types to the supplied InboxAdapter. The adapter passes itself when
 * binding, so a bound row can call back into deleteItem or onItemClicked. A deletion updates the
 * view, the in-memory list and the per-instance repository, in that order. A click is handed to
 * ActionHandler.
 */
package com.moengage.inbox.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.ui.internal.ActionHandler
import com.moengage.inbox.ui.internal.InboxUiInstanceProvider
import com.moengage.inbox.ui.internal.MODULE_TAG

class InboxListAdapter(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val inboxAdapter: InboxAdapter
) : RecyclerView.Adapter<ViewHolder>() {
    private val tag = MODULE_TAG + "InboxListAdapter"
    /**
     * setInboxList replaces this list wholesale, and deleteItem later removes from it in place, so
     * any list passed in must support removal.
     */
    private var inboxMessages: List<InboxMessage> = mutableListOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return inboxAdapter.onCreateViewHolder(viewGroup, viewType)
    }

    override fun getItemCount(): Int {
        return inboxMessages.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Passing this lets the bound row call back into deleteItem and onItemClicked.
        inboxAdapter.onBindViewHolder(holder, position, inboxMessages[position], this)
    }

    override fun getItemId(position: Int): Long {
        return inboxAdapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return inboxAdapter.getItemViewType(position, inboxMessages[position])
    }

    fun setInboxList(inboxMessages: List<InboxMessage>) {
        Logger.print { "$tag setInboxList() : ${inboxMessages.size}" }
        this.inboxMessages = inboxMessages
        // No diff is computed, so every visible row is rebound after the swap.
        notifyDataSetChanged()
    }

    fun deleteItem(position: Int, inboxMessage: InboxMessage) {
        // The removal is announced, and the rows from position to the end are marked changed so
        // their bound positions refresh. Then the message is dropped from the list and deleted
        // through the repository.
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, inboxMessages.size)
        (inboxMessages as MutableList).removeAt(position)
        InboxUiInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            .deleteMessage(inboxMessage)
    }

    fun onItemClicked(position: Int, inboxMessage: InboxMessage) {
        Logger.print { "$tag onItemClicked() : $inboxMessage" }
        ActionHandler(sdkInstance).handleInboxMessageClick(context, inboxMessage)
        // ActionHandler catches its own exceptions, so the message is marked clicked even when
        // redirection failed.
        inboxMessages[position].isClicked = true
    }
}
