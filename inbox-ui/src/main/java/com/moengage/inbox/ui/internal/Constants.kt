/*
 * Holds the log tag prefix, the view-type id for basic inbox rows and the bundle key for a filter.
 */
package com.moengage.inbox.ui.internal

internal const val MODULE_TAG = "InboxUi_4.5.1_"
internal const val ITEM_TYPE_BASIC_INBOX = 1001
const val BUNDLE_EXTRA_FILTER = "filter"
