package com.moengage.inbox.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of the inbox list, made by an InboxAdapter.
 */
abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
