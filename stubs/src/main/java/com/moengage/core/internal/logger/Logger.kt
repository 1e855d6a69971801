// Stand-in for the SDK core, which is not part of this project: logging through android.util.Log.
package com.moengage.core.internal.logger

import android.util.Log
import com.moengage.core.LogLevel

class Logger(private val tag: String) {

    fun log(logLevel: Int = LogLevel.DEBUG, throwable: Throwable? = null, message: () -> String) {
        write(tag, logLevel, throwable, message)
    }

    companion object {
        private const val TAG = "InboxSdk"

        fun print(logLevel: Int = LogLevel.DEBUG, throwable: Throwable? = null, message: () -> String) {
            write(TAG, logLevel, throwable, message)
        }

        fun v(message: String) = Log.v(TAG, message)

        fun d(message: String) = Log.d(TAG, message)

        fun e(message: String, throwable: Throwable?) = Log.e(TAG, message, throwable)

        private fun write(tag: String, logLevel: Int, throwable: Throwable?, message: () -> String) {
            if (logLevel == LogLevel.ERROR) Log.e(tag, message(), throwable) else Log.d(tag, message(), throwable)
        }
    }
}
