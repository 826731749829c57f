/*
 * Process-wide holder of the app's "default" SharedPreferences, looked up through UApplication on
 * every access, so it works only after UApplication.onCreate and always uses the current
 * Application.
 */
package com.selnono.jinqiangua.data.preference

import android.content.Context
import android.content.SharedPreferences
import com.selnono.jinqiangua.UApplication

class DefaultPreference private constructor() {
    private val preferences: SharedPreferences
        get() = UApplication.getInstance().getSharedPreferences("default", Context.MODE_PRIVATE)

    /** Whether the phone vibrates when a reading comes; on until the user turns it off. */
    fun isShake(): Boolean = preferences.getBoolean(SHAKE, true)

    fun setShake(shake: Boolean) {
        // apply changes the in-memory copy at once and writes to disk later, so isShake sees the
        // new value right away.
        preferences.edit().putBoolean(SHAKE, shake).apply()
    }

    companion object {
        private const val SHAKE = "shake"
        private val INSTANCE = DefaultPreference()

        fun getInstance() = INSTANCE
    }
}
