/*
 * Keeps the user's point count in a private shared-preferences file. A read before any write gives
 * 0.
 */
package com.synotia.lemon.user

import android.content.Context

/**
 * The signed-in user's data, kept in shared preferences.
 */
class UserDataProvider(context: Context) {
    private val prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)

    /**
     * The setter writes with apply, so the new value is readable at once while the disk write
     * happens in the background.
     */
    var points: Int
        get() = prefs.getInt(KEY_POINTS, 0)
        set(value) = prefs.edit().putInt(KEY_POINTS, value).apply()

    private companion object {
        const val KEY_POINTS = "points"
    }
}
