@file:JvmName("LocalRepositoryImplKt")
@file:JvmMultifileClass

package com.moengage.inbox.core.internal.repository.local

/**
 * Order is part of the contract: each entry's position must equal the matching COLUMN_INDEX
 * constant below. Reordering or inserting columns breaks every read in MarshallingHelper.
 */
internal val projection = arrayOf(
    "_id",
    "gtime",
    "msg",
    "msgclicked",
    "msgttl",
    "msg_tag",
    "campaign_id"
)

internal const val COLUMN_INDEX_ID = 0

internal const val COLUMN_INDEX_GTIME = 1

internal const val COLUMN_INDEX_MSG_DETAILS = 2

internal const val COLUMN_INDEX_MSG_CLICKED = 3

internal const val COLUMN_INDEX_MSG_TTL = 4

internal const val COLUMN_INDEX_MSG_TAG = 5

internal const val COLUMN_INDEX_MSG_CAMPAIGN_ID = 6
