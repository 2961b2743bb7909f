/*
 * Null passes through both ways; for example, Date(1000) is stored as 1000L and reads back equal.
 */
package com.synotia.lemon.persistence

import androidx.room.TypeConverter
import java.util.Date

/**
 * Stores dates as epoch milliseconds.
 */
class DateConverter {
    @TypeConverter
    fun dateToLong(date: Date?): Long? = date?.time

    @TypeConverter
    fun longToDate(value: Long?): Date? = value?.let { Date(it) }
}
