/*
 * Navigation tests: LoadingActivity opens Home after a delay and finishes, and each Home entry
 * opens StartActivity with its topic code while the more icon opens settings. Both the up control
 * and the back key finish a screen, and Home shows no up control.
 */
package com.selnono.jinqiangua.activity

import android.app.ActionBar
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.selnono.jinqiangua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next one, or null
     * once none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun loadingOpensHomeAfterItsDelayAndFinishes() {
        val start = System.nanoTime()
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        var intent = nextStarted()
        // The delay runs in real time, not looper time, so the test polls for up to 5 s and then
        // requires at least 1.5 s to have passed.
        while (intent == null && System.nanoTime() - start < 5_000_000_000) {
            Thread.sleep(20)
            intent = nextStarted()
        }
        assertTrue(System.nanoTime() - start >= 1_500_000_000)
        assertEquals(HomeActivity::class.java.name, intent!!.component!!.className)
        Thread.sleep(200) // the timer's thread finishes the activity right after opening home
        assertTrue(loading.isFinishing)
    }

    @Test
    fun homeEntriesOpenStartWithTheirTypeAndMoreOpensSettings() {
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        val types = mapOf(R.id.tv_male_emotion to 1, R.id.tv_male_marriage to 5, R.id.tv_female_emotion to 2,
            R.id.tv_female_marriage to 6, R.id.iv_money to 13, R.id.iv_wealth to 27, R.id.iv_work to 31, R.id.iv_levelup to 30)
        for ((id, type) in types) {
            home.findViewById<View>(id).performClick()
            // Each click starts one intent, taken here so the next round sees only its own.
            val intent = nextStarted()!!
            assertEquals(StartActivity::class.java.name, intent.component!!.className)
            // 0 is the fallback, so a missing extra fails the check.
            assertEquals(type, intent.getIntExtra(StartActivity.TYPE, 0))
        }
        home.findViewById<View>(R.id.iv_more).performClick()
        assertEquals(SettingActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun titleBarShowsTheAppNameAndBackCallsBack() {
        val setting = Robolectric.setupActivity(SettingActivity::class.java)
        assertEquals(setting.getString(R.string.app_name), setting.actionBar!!.title)
        assertTrue(setting.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        shadowOf(setting).clickMenuItem(android.R.id.home)
        assertTrue(setting.isFinishing)

        val start = Robolectric.setupActivity(StartActivity::class.java)
        // Activity tracks the back key on down and calls onBackPressed on up, so both events are
        // needed.
        start.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        start.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(start.isFinishing)

        val home = Robolectric.setupActivity(HomeActivity::class.java)
        assertEquals(0, home.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
    }
}
