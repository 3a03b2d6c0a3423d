package com.lansatia.tipcalculator.utils

import android.content.Context

/**
 * Keeps the app's whole-number settings, such as the tip percentages, in its shared preferences.
 */
object SharedPreferencesUtil {

    private fun preferences(context: Context) = context.getSharedPreferences("tip_calculator", Context.MODE_PRIVATE)

    /**
     * Returns the value stored under the key, or -1 when nothing is stored.
     */
    fun readIntFromPreferences(context: Context, key: String): Int? {
        return preferences(context).getInt(key, -1)
    }

    fun writeIntToPreferences(context: Context, key: String, value: Int) {
        preferences(context).edit().putInt(key, value).apply()
    }
}
