/*
 * Shared strings: a log-tag prefix, a fetch-job tag, and a source attribute key/value.
 */
package com.moengage.inbox.core.internal

internal const val MODULE_TAG = "InboxCore_4.1.0_"

internal const val TAG_FETCH_MESSAGES = "INBOX_FETCH_MESSAGES"

internal const val SOURCE_ATTRIBUTE_NAME = "source"

internal const val SOURCE_ATTRIBUTE_VALUE = "inbox"
