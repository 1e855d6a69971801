package com.moengage.inbox.ui.internal

import com.moengage.inbox.ui.listener.OnMessageClickListener

/**
 * What the app registers for one SDK instance; InboxUiInstanceProvider keeps one per instance.
 */
class InboxUiCache {
    var clickListener: OnMessageClickListener? = null
}
