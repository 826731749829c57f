/*
 * Settings tests: the shake switch shows and stores DefaultPreference, and its rows open
 * FeedbackDialog and ConnectDialog. Feedback keeps its dialog open with a toast when empty and
 * thanks, then closes, otherwise. Both dialogs close through cancel but not through back or an
 * outside touch.
 */
package com.selnono.jinqiangua.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.data.preference.DefaultPreference
import com.selnono.jinqiangua.dialog.ConnectDialog
import com.selnono.jinqiangua.dialog.FeedbackDialog
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    /**
     * Each call builds a new SettingActivity, so a second one shows what the first stored.
     */
    private fun setting() = Robolectric.setupActivity(SettingActivity::class.java)

    @Test
    fun shakeSwitchShowsAndStoresThePreference() {
        val shake = setting().findViewById<SwitchButton>(R.id.sb_shake)
        // Checked because isShake defaults to true and every test starts with empty preferences.
        assertTrue(shake.isChecked)
        shake.toggle()
        // Runs what the toggle posted to the main looper before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(DefaultPreference.getInstance().isShake())
        assertFalse(setting().findViewById<SwitchButton>(R.id.sb_shake).isChecked)
    }

    @Test
    fun rowsOpenFeedbackAndContact() {
        val activity = setting()
        activity.findViewById<View>(R.id.layout_feedback).performClick()
        // getLatestDialog gives the most recently shown dialog, so each click is checked in turn.
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
        activity.findViewById<View>(R.id.layout_connect).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ConnectDialog)
    }

    @Test
    fun feedbackThanksForTextAndStaysOpenWhenEmpty() {
        val dialog = FeedbackDialog(setting()).apply { show() }
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("你还没有填写内容呢~", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.et_feedback).setText("准")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("我们已经收到你的吐槽啦~", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelClosesTheDialogsAndBackOrOutsideDoesNot() {
        val activity = setting()
        val connect = ConnectDialog(activity).apply { show() }
        val texts = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string; exactly one view in
        // the contact dialog does.
        connect.window!!.decorView.findViewsWithText(texts, "吐槽反馈", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, texts.size)
        @Suppress("DEPRECATION")
        connect.onBackPressed()
        assertTrue(connect.isShowing)
        assertFalse(shadowOf(connect).isCancelableOnTouchOutside)
        for (dialog in listOf(connect, FeedbackDialog(activity).apply { show() })) {
            dialog.findViewById<View>(R.id.tv_cancel).performClick()
            assertFalse(dialog.isShowing)
        }
    }
}
