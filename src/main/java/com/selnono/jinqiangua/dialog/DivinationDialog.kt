/*
 * Shows a divination's name and, when the explain text is tapped, closes itself and opens
 * ExplainActivity with the same Divination under ExplainActivity.DIVINATION. The dialog stays open
 * until that tap, as back and outside touches are disabled.
 */
package com.selnono.jinqiangua.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.selnono.common.util.ActivityLauncher
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.activity.ExplainActivity
import com.selnono.jinqiangua.model.Divination

class DivinationDialog(context: Context, divination: Divination) : Dialog(context, R.style.BaseDialog) {
    var tv_msg: TextView
    var tv_explain: TextView

    init {
        val layout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.dialog_divination, null, false) as FrameLayout
        // Oversized minimum width stretches the content to the widest the dialog window permits.
        layout.minimumWidth = 10000
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        tv_msg = layout.findViewById(R.id.tv_msg)
        tv_explain = layout.findViewById(R.id.tv_explain)

        tv_msg.text = divination.guaName
        // The dialog is dismissed before the launch, so it is already closed when ExplainActivity
        // opens.
        tv_explain.setOnClickListener {
            dismiss()
            ActivityLauncher.launch(context, ExplainActivity::class.java, ExplainActivity.DIVINATION to divination)
        }

        setContentView(layout)
    }
}
