/*
 * Starts an activity from any Context, copying Int and Parcelable extras into the intent.
 */
package com.selnono.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable

object ActivityLauncher {
    /**
     * Starts [clazz] with the given extras. An instance already on the back stack is brought to the
     * front, and the screens above it are closed.
     */
    fun launch(context: Context, clazz: Class<out Activity>, vararg extras: Pair<String, Any>) {
        val intent = Intent(context, clazz)
        // Values of any other type, a String for one, are left out of the intent.
        for ((key, value) in extras) {
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Outside an Activity, such as from the Application, an activity can be started only into
        // a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
