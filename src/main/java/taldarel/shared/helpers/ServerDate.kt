package taldarel.shared.helpers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new formatter for each call, because SimpleDateFormat is not thread-safe.
 */
private fun serverFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

fun serverDateTime(date: Date): String = serverFormat().format(date)

/**
 * The server's date string as a Date; null when the string is null or not in the server's format.
 */
fun strServerDate(string: String?): Date? =
    try {
        // Text after a valid date at the start still parses.
        string?.let { serverFormat().parse(it) }
    } catch (e: ParseException) {
        null
    }
