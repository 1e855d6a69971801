// Stand-in for the SDK core, which is not part of this project: the log levels its callers name.
package com.moengage.core

/**
 * Log levels as numbers, as the logging calls take them.
 */
object LogLevel {
    const val ERROR = 1
    const val DEBUG = 3
}
