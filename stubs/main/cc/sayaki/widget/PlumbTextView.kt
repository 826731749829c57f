/*
 * Stand-in for cc.sayaki.widget.PlumbTextView, whose library no reachable registry serves: a View
 * that shows its text in vertical columns, read top to bottom and right to left; a line break
 * starts a new column.
 */
package cc.sayaki.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PlumbTextView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x3A, 0x2A, 0x1A)
        textSize = 18 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    var text: CharSequence = ""
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val step = paint.fontSpacing
        var x = width - paddingRight - step / 2
        var y = paddingTop + step
        for (char in text) {
            if (char == '\n' || y > height - paddingBottom) {
                x -= step
                y = paddingTop + step
                if (char == '\n') continue
            }
            canvas.drawText(char.toString(), x, y - paint.descent(), paint)
            y += step
        }
    }
}
