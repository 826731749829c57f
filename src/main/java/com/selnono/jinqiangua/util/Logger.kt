/*
 * Writes debug lines to logcat under the fixed tag jinqiangua.
 */
package com.selnono.jinqiangua.util

import android.util.Log

object Logger {
    @JvmStatic
    fun log(text: String) {
        Log.d("jinqiangua", text)
    }
}
