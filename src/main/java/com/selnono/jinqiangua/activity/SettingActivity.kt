/*
 * Shows a settings screen whose switch mirrors and writes the shake flag kept in
 * DefaultPreference, and whose feedback and connect rows each open a dialog. The content view must
 * be set before the lateinit switch is looked up and initView reads it.
 */
package com.selnono.jinqiangua.activity

import android.os.Bundle
import android.view.View
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.dialog.ConnectDialog
import com.selnono.jinqiangua.dialog.FeedbackDialog
import com.selnono.jinqiangua.data.preference.DefaultPreference
import com.suke.widget.SwitchButton

class SettingActivity : BaseActivity() {
    private lateinit var shakeSwitch: SwitchButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(R.layout.activity_setting)

        initToolbar()
        setTitle(R.string.app_name)

        shakeSwitch = findViewById(R.id.sb_shake)
        initView()
    }

    private fun initView() {
        val preference = DefaultPreference.getInstance()
        // The stored value is applied before the listener is attached, so this initial assignment
        // does not write the preference back.
        shakeSwitch.isChecked = preference.isShake()
        shakeSwitch.setOnCheckedChangeListener(ShakeSwitchListener)
        findViewById<View>(R.id.layout_feedback).setOnClickListener {
            FeedbackDialog(activity).show()
        }
        findViewById<View>(R.id.layout_connect).setOnClickListener {
            ConnectDialog(activity).show()
        }
    }

    /**
     * A singleton listener holding no activity reference; every toggle is saved at once.
     */
    private object ShakeSwitchListener : SwitchButton.OnCheckedChangeListener {
        override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
            DefaultPreference.getInstance().setShake(isChecked)
        }
    }
}
