package com.synotia.lemon.util

import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

object DateFormatUtil {
    fun format(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
}

/** Shifts a date kept in UTC to the same wall-clock time in the device's time zone. */
fun Date.toLocalTimeZone() = Date(time + TimeZone.getDefault().getOffset(time))

/** Shifts a date of the device's time zone to the same wall-clock time in UTC. */
fun toUTCTimeZone(date: Date) = Date(date.time - TimeZone.getDefault().getOffset(date.time))
