/*
 * Turns a timestamp string into short display text. The input is parsed as local time, in
 * year-month-day form with a T separator and no zone. A date from an earlier year is shown as
 * month/day/year with unpadded numbers. A date in the current or a later year is shown as an
 * abbreviated month name and a two-digit day. Unparseable input is logged and yields an empty
 * string.
 */
package com.moengage.inbox.ui.internal

import android.text.format.DateFormat
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private const val TAG = MODULE_TAG + "Utils"

fun String.getDate(): String {
    var finalDate = ""
    try {
        val dateTime = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss",
            Locale.ENGLISH
        ).parse(this)

        if (dateTime != null) {
            val previousCal = Calendar.getInstance()
            previousCal.time = dateTime
            val previousYear = previousCal.get(Calendar.YEAR)
            val currentCal = Calendar.getInstance()
            val currentYear = currentCal.get(Calendar.YEAR)
            // For example, month index 2 and day 5 in an earlier year print as 3/5/ followed by
            // the year, while the same day in the current year prints as the abbreviated month
            // followed by 05.
            finalDate = if (currentYear > previousYear) {
                // Calendar.MONTH is zero-based
                String.format(
                    "%d/%d/%d", previousCal.get(Calendar.MONTH) + 1,
                    previousCal.get(Calendar.DATE), previousCal.get(Calendar.YEAR)
                )
            } else {
                // The day and month text come from android DateFormat with the device's locale, so
                // the month abbreviation is localized.
                val dateDigit = DateFormat.format(
                    "dd",
                    dateTime
                )
                val month =
                    DateFormat.format("MMM", dateTime)
                String.format("%s %s", month, dateDigit)
            }
        }
    } catch (e: Exception) {
        Logger.print(LogLevel.ERROR, e) { "$TAG getDate() : " }
    }
    return finalDate
}
