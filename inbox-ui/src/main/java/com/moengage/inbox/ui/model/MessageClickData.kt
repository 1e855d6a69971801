/*
 * Pairs a tapped inbox message with its account, for OnMessageClickListener.
 */
package com.moengage.inbox.ui.model

import com.moengage.core.model.AccountMeta
import com.moengage.inbox.core.model.InboxMessage

data class MessageClickData(val accountMeta: AccountMeta, val inboxMessage: InboxMessage)
