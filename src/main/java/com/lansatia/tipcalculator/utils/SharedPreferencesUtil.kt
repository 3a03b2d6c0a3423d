package com.lansatia.tipcalculator.utils

import android.content.Context

/**
 * Keeps the app's whole-number settings, such as the tip percentages, in its shared preferences.
 */
object SharedPreferencesUtil {

    private const val PREFERENCES_NAME = "tip_calculator"

    /**
     * Returns the value stored under the key, or -1 when nothing is stored.
     */
    fun readIntFromPreferences(context: Context, key: String): Int? {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, -1)
    }

    fun writeIntToPreferences(context: Context, key: String, value: Int) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }
}
