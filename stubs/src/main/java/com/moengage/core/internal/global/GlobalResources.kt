// Stand-in for the SDK core, which is not part of this project: the main thread's handler.
package com.moengage.core.internal.global

import android.os.Handler
import android.os.Looper

object GlobalResources {
    val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }
}
