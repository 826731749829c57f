/*
 * Robolectric tests of the reading flow. Tapping start in StartActivity disables it, turns the
 * diagram and coins, waits for the answer and shows a DivinationDialog, vibrating unless shake is
 * off; an error answer enables start again. The remaining tests cover the dialog's explain link
 * and ExplainActivity's vertical name and up navigation. divinate taps start, and runUntil then
 * pumps the looper until the expected state shows.
 */
package com.selnono.jinqiangua.activity

import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import cc.sayaki.widget.PlumbTextView
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.data.preference.DefaultPreference
import com.selnono.jinqiangua.dialog.DivinationDialog
import com.selnono.jinqiangua.model.Divination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DivinationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // The value is unused; the line is there for what the first read of StandInServer.url
        // does, before any screen sends a request.
        StandInServer.url
    }

    /** Opens StartActivity for [type] and taps start. */
    private fun divinate(type: Int): StartActivity {
        val intent = Intent(app, StartActivity::class.java).putExtra(StartActivity.TYPE, type)
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and take clicks.
        val activity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.tv_start).performClick()
        return activity
    }

    /** Runs the main looper and its clock, as a device would, until [done] or 20 s of app time. */
    private fun runUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            // The real sleep lets the request's background thread, which the looper clock doesn't
            // drive, finish and post its result; 200 rounds sleep at most about 4 s.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun startSpinsAsksTheServerAndShowsTheReading() {
        val activity = divinate(1)
        assertFalse(activity.findViewById<View>(R.id.tv_start).isEnabled)
        // Half a second of looper time moves the animations, so both rotations have left 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNotEquals(0f, activity.findViewById<View>(R.id.iv_eight_diagrams).rotation)
        assertNotEquals(0f, activity.findViewById<View>(R.id.iv_coin_6).rotation)

        runUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as DivinationDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.tv_msg.text.length >= 3)
        // The shadow records the duration of the last vibration, 500 ms here.
        assertEquals(500L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun noVibrationWhenShakeIsOff() {
        // Robolectric gives each test a new Application with empty preferences, and
        // DefaultPreference finds the file through UApplication on each call, so this false holds
        // for this test only.
        DefaultPreference.getInstance().setShake(false)
        val activity = divinate(2)
        runUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0L, shadowOf(activity.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun aServerErrorEnablesStartAgain() {
        // The test relies on type 99 drawing an error answer.
        val start = divinate(99).findViewById<View>(R.id.tv_start)
        runUntil { start.isEnabled }
        assertTrue(start.isEnabled)
        // Null means no dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun explainClosesTheDialogAndOpensTheExplanation() {
        val home = Robolectric.setupActivity(HomeActivity::class.java)
        val dialog = DivinationDialog(home, Divination().apply { guaName = "水雷屯"; desc = "所问：求财" })
        dialog.show()
        assertEquals("水雷屯", dialog.tv_msg.text)
        dialog.tv_explain.performClick()
        assertFalse(dialog.isShowing)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ExplainActivity::class.java.name, intent.component!!.className)
        assertEquals("水雷屯", intent.getParcelableExtra<Divination>(ExplainActivity.DIVINATION)!!.guaName)
    }

    @Test
    fun explanationShowsTheNameOneCharacterALineAndGoesBackHome() {
        val divination = Divination().apply { guaName = "水雷屯"; desc = "所问：求财\n本卦：水雷屯" }
        val intent = Intent(app, ExplainActivity::class.java).putExtra(ExplainActivity.DIVINATION, divination)
        val explain = Robolectric.buildActivity(ExplainActivity::class.java, intent).setup().get()
        // Each character of the name sits on its own line: 水雷屯 becomes 水\n雷\n屯.
        assertEquals("水\n雷\n屯", explain.findViewById<TextView>(R.id.tv_gua).text.toString())
        assertEquals(divination.desc, explain.findViewById<PlumbTextView>(R.id.tv_desc).text)

        // Up here opens Home with CLEAR_TOP rather than only finishing, so every screen above Home
        // closes.
        shadowOf(explain).clickMenuItem(android.R.id.home)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
