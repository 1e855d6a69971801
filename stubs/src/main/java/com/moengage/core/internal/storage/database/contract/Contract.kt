// Stand-in for the SDK core, which is not part of this project: the MESSAGES columns an inbox read
// takes, in the order of inbox-core's COLUMN_INDEX_* constants.
package com.moengage.core.internal.storage.database.contract

val PROJECTION_INBOX = arrayOf("_id", "gtime", "msg", "msgclicked", "msgttl", "msg_tag", "campaign_id")
