/*
 * Modal dialog built from dialog_connect that the user can close only through its cancel text.
 */
package com.selnono.jinqiangua.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.selnono.jinqiangua.R

class ConnectDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    init {
        val layout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_connect, null, false) as FrameLayout
        // A minimum width far above any screen makes the layout stretch to the full width the
        // dialog window allows.
        layout.minimumWidth = 10000
        // With these two calls, back and outside touches leave it open.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        layout.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        setContentView(layout)
    }
}
