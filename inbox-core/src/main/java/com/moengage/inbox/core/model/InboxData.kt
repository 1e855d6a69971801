package com.moengage.inbox.core.model

import com.moengage.core.model.AccountMeta

/**
 * The inbox messages of one account.
 */
data class InboxData(val accountMeta: AccountMeta, val inboxMessages: List<InboxMessage>)

data class UnClickedCountData(val accountMeta: AccountMeta, val unClickedCount: Long)
