package com.selnono.jinqiangua.activity

import android.os.Bundle
import com.selnono.common.util.ActivityLauncher
import com.selnono.jinqiangua.R
import java.util.Timer
import java.util.TimerTask

class LoadingActivity : BaseActivity() {
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        // After 1500 ms the task runs on the Timer's own thread, opens home and finishes, so back
        // does not return here. Leaving before then cancels it in onDestroy.
        timer.schedule(object : TimerTask() {
            override fun run() {
                ActivityLauncher.launch(this@LoadingActivity, HomeActivity::class.java)
                finish()
            }
        }, 1500)
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
