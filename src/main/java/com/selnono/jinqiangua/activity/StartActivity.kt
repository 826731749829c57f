/*
 * Runs the divination screen: on creation a prompt slides up inside its container, and tapping the
 * start text disables it, spins the diagram and six coin images, and sends a query for the type
 * given in the intent. The spin lasts five seconds and restarts while mInQuery is true. When the
 * query has finished, the end callback either re-enables the start text if no result was stored,
 * or optionally vibrates and shows DivinationDialog with the result. mInQuery and mDivination are
 * the state shared between the query observer and the animation end callback.
 */
package com.selnono.jinqiangua.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnono.jinqiangua.R
import com.selnono.jinqiangua.dialog.DivinationDialog
import com.selnono.jinqiangua.data.preference.DefaultPreference
import com.selnono.jinqiangua.util.Logger
import com.selnono.jinqiangua.util.rx.SchedulerTransformer
import com.selnono.jinqiangua.model.Divination
import com.selnono.jinqiangua.net.QueryGuaApi
import com.selnono.jinqiangua.net.callback.ActivityObserver
import com.selnono.jinqiangua.net.model.request.QueryGuaRequest
import com.selnono.jinqiangua.net.model.response.BaseResponse

class StartActivity : BaseActivity() {
    private lateinit var layoutMsg: FrameLayout
    private lateinit var tvMsg: TextView
    private lateinit var ivEightDiagrams: ImageView
    private lateinit var ivCoin1: ImageView
    private lateinit var ivCoin2: ImageView
    private lateinit var ivCoin3: ImageView
    private lateinit var ivCoin4: ImageView
    private lateinit var ivCoin5: ImageView
    private lateinit var ivCoin6: ImageView
    private lateinit var tvStart: TextView

    companion object {
        const val TYPE = "TYPE"
    }

    /**
     * Defaults to 1 when the intent has no TYPE extra; it is sent as the QueryGuaRequest argument.
     */
    private var mType: Int = 1
    private var mDivination: Divination? = null
    /**
     * True from the start of the query until success or error; the animation end callback reads it
     * to decide whether to keep spinning.
     */
    private var mInQuery: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(R.layout.activity_start)
        mType = intent.getIntExtra(TYPE, 1)
        layoutMsg = findViewById(R.id.layout_msg)
        tvMsg = findViewById(R.id.tv_msg)
        ivEightDiagrams = findViewById(R.id.iv_eight_diagrams)
        ivCoin1 = findViewById(R.id.iv_coin_1)
        ivCoin2 = findViewById(R.id.iv_coin_2)
        ivCoin3 = findViewById(R.id.iv_coin_3)
        ivCoin4 = findViewById(R.id.iv_coin_4)
        ivCoin5 = findViewById(R.id.iv_coin_5)
        ivCoin6 = findViewById(R.id.iv_coin_6)
        tvStart = findViewById(R.id.tv_start)

        initToolbar()
        setTitle(R.string.app_name)
        startFlowAnim()
        tvStart.setOnClickListener {
            Logger.log("setOnClickListener: " + tvStart.isEnabled)
            startDivinate()
        }
    }

    private fun startFlowAnim() {
        // Posting waits for layout, so layoutMsg.height is measured; run earlier, the height would
        // be 0 and the text would not move.
        layoutMsg.post {
            (tvMsg.layoutParams as FrameLayout.LayoutParams).topMargin = layoutMsg.height
            tvMsg.requestLayout()
            tvMsg.text = "摒除杂念 心中默念\n你的名字\n出生年月日时\n所在地\n以及想求之事"
            // The top margin runs from the container height down to 0 over six seconds; with a 600
            // px container the text starts just below the visible area and ends at the top.
            val animator = ValueAnimator.ofInt(layoutMsg.height, 0)
            animator.duration = 6000
            animator.addUpdateListener {
                val top = it.animatedValue as Int
                (tvMsg.layoutParams as FrameLayout.LayoutParams).topMargin = top
                tvMsg.requestLayout()
            }
            animator.start()
        }
    }

    private fun startDivinate() {
        // Disabling blocks repeated taps from starting overlapping queries and spins; it is
        // re-enabled only when no result arrives.
        tvStart.isEnabled = false
        Logger.log("startDivinate: " + tvStart.isEnabled)
        startDivinateAnim()
        queryData()
    }

    private fun queryData() {
        // Set before subscribing, so the first animation end already sees the query in flight.
        mInQuery = true
        QueryGuaApi.queryGua(QueryGuaRequest(mType))
            .compose(SchedulerTransformer())
            .subscribe(object : ActivityObserver<Divination>(this) {
                override fun onSuccess(resp: BaseResponse<Divination>) {
                    // A non-success response leaves mDivination unchanged, so the end callback
                    // takes the re-enable path.
                    if (resp.isSuccess()) {
                        mDivination = resp.data
                    }
                    mInQuery = false
                }

                override fun onError(e: Throwable) {
                    mInQuery = false
                }
            })
    }

    private fun startDivinateAnim() {
        // 3600 degrees is ten full turns, so each run ends at the starting angle and a restart
        // from 0 shows no jump.
        val animator = ValueAnimator.ofFloat(0f, 3600f)
        animator.duration = 5000
        animator.addUpdateListener {
            val rotation = it.animatedValue as Float
            ivEightDiagrams.rotation = rotation
            ivCoin1.rotation = rotation
            ivCoin2.rotation = rotation
            ivCoin3.rotation = rotation
            ivCoin4.rotation = rotation
            ivCoin5.rotation = rotation
            ivCoin6.rotation = rotation
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Stops here if the screen is closing, so there is no restart, vibration or
                // dialog.
                if (activity.isFinishing) {
                    return
                }
                // Keep spinning while the query is still running
                if (mInQuery) {
                    startDivinateAnim()
                    return
                }
                // Null means no usable result, so the user may tap again.
                if (mDivination == null) {
                    tvStart.isEnabled = true
                } else {
                    val preference = DefaultPreference.getInstance()
                    if (preference.isShake()) {
                        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vibrator.vibrate(500)
                    }
                    // The !! holds because null was ruled out just above.
                    DivinationDialog(activity, mDivination!!).show()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animator.start()
    }
}
