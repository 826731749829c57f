/*
 * The host's part, played by Robolectric in place of a device: starts StandInServer, launches
 * LoadingActivity, runs the clock and the main looper as a device would, follows each screen the app
 * opens and prints the texts that show, and its toasts. -Dtap=id,id,... taps those views in turn, in the dialog on
 * top when one shows.
 */
package stubs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.sayaki.widget.PlumbTextView
import com.selnono.jinqiangua.activity.LoadingActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppHost {
    private lateinit var screen: Activity

    @Test
    fun run() {
        StandInServer.url
        screen = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        settle()
        for (tap in System.getProperty("tap", "").split(",").filter { it.isNotBlank() }) {
            println("tap $tap")
            val id = screen.resources.getIdentifier(tap, "id", screen.packageName)
            (dialog()?.findViewById(id) ?: screen.findViewById<View>(id)).performClick()
            settle()
        }
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Lets ten seconds of the app's time pass, following the screens it starts, then prints them. */
    @Suppress("UNCHECKED_CAST")
    private fun settle() {
        repeat(100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return@repeat
            screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        }
        println("[${screen.javaClass.simpleName}] " + texts(screen.window.decorView).joinToString(" | "))
        dialog()?.let { println("[dialog] " + texts(it.window!!.decorView).joinToString(" | ")) }
        ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
        ShadowToast.reset()
    }

    private fun texts(view: View): List<CharSequence> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text)
        view is PlumbTextView -> listOf(view.text)
        else -> emptyList()
    }
}
