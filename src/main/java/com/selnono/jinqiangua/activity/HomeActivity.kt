/*
 * Home menu where each of eight entries launches StartActivity with its own fixed integer under
 * StartActivity.TYPE, and the more icon opens SettingActivity. Every page entry goes through
 * toPage, so the extra key and target screen are set in one place.
 */
package com.selnono.jinqiangua.activity

import android.os.Bundle
import android.view.View
import com.selnono.common.util.ActivityLauncher
import com.selnono.jinqiangua.R

class HomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(R.layout.activity_home)

        // Each type number is handed to StartActivity unchanged; changing one here changes what
        // that screen receives for this entry.
        findViewById<View>(R.id.tv_male_emotion).setOnClickListener {
            toPage(1)
        }
        findViewById<View>(R.id.tv_male_marriage).setOnClickListener {
            toPage(5)
        }
        findViewById<View>(R.id.tv_female_emotion).setOnClickListener {
            toPage(2)
        }
        findViewById<View>(R.id.tv_female_marriage).setOnClickListener {
            toPage(6)
        }
        findViewById<View>(R.id.iv_money).setOnClickListener {
            toPage(13)
        }
        findViewById<View>(R.id.iv_wealth).setOnClickListener {
            toPage(27)
        }
        findViewById<View>(R.id.iv_work).setOnClickListener {
            toPage(31)
        }
        findViewById<View>(R.id.iv_levelup).setOnClickListener {
            toPage(30)
        }

        findViewById<View>(R.id.iv_more).setOnClickListener {
            ActivityLauncher.launch(this, SettingActivity::class.java)
        }
    }

    /**
     * Pairs StartActivity.TYPE with the given value and hands it to ActivityLauncher as the extra
     * for the new screen.
     */
    private fun toPage(type: Int) {
        ActivityLauncher.launch(this, StartActivity::class.java, StartActivity.TYPE to type)
    }
}
