/*
 * Feedback box: confirm with some text shows a thank-you toast and closes, confirm with an empty
 * box shows a reminder and stays open, and cancel just closes.
 */
package com.selnono.jinqiangua.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.util.ToastUtil

class FeedbackDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    private var etFeedback: EditText

    init {
        val layout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.dialog_feedback, null, false) as FrameLayout
        layout.minimumWidth = 10000
        // Not cancelable, so only the two buttons close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        etFeedback = layout.findViewById(R.id.et_feedback)

        layout.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        layout.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Only length is checked, so whitespace such as a single space counts as filled in.
            if (etFeedback.text.isNotEmpty()) {
                ToastUtil.show(context, "我们已经收到你的吐槽啦~")
                dismiss()
            } else {
                ToastUtil.show(context, "你还没有填写内容呢~")
            }
        }

        setContentView(layout)
    }
}
