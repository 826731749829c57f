/*
 * Shows one divination result taken from the launching intent: its name stacked vertically, one
 * character per line, above its description in a PlumbTextView. The Divination arrives as a
 * Parcelable extra under the DIVINATION key, which DivinationDialog fills. Going back opens
 * HomeActivity through ActivityLauncher.
 */
package com.selnono.jinqiangua.activity

import android.os.Bundle
import android.widget.TextView
import cc.sayaki.widget.PlumbTextView
import com.selnono.common.util.ActivityLauncher
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.model.Divination

class ExplainActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key for the Parcelable Divination, shared with DivinationDialog.
         */
        const val DIVINATION: String = "DIVINATION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(R.layout.activity_explain)

        initToolbar()
        setTitle(R.string.app_name)

        val divination = intent.getParcelableExtra<Divination>(DIVINATION)
        findViewById<TextView>(R.id.tv_gua).text = dealGua(divination.guaName)
        findViewById<PlumbTextView>(R.id.tv_desc).text = divination.desc
    }

    // Puts each character on its own line for vertical display.
    private fun dealGua(gua: String): String {
        val builder = StringBuilder(gua)
        // Inserting from the end backwards keeps the lower indices still unshifted; stopping at 1
        // avoids a leading newline, so "ab" becomes "a\nb", and an empty string (i = -1) comes
        // back unchanged.
        var i = gua.length - 1
        while (i > 0) {
            builder.insert(i, '\n')
            i--
        }
        return builder.toString()
    }

    override fun back() {
        ActivityLauncher.launch(this, HomeActivity::class.java)
    }
}
