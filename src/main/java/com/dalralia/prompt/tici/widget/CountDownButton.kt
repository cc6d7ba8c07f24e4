/*
 * Runs a seconds countdown on a TextView. start() disables the view, then each tick writes the
 * remaining seconds followed by unitString. When time runs out, onFinish restores defaultString,
 * re-enables the view and calls the listener if one is set.
 */
package com.dalralia.prompt.tici.widget

import android.os.CountDownTimer
import android.widget.TextView

class CountDownButton(
    private val textView: TextView,
    private val defaultString: String?,
    private val unitString: String,
    max: Int,
    interval: Int
) {
    private val countDownTimer: CountDownTimer
    private var listener: OnFinishListener? = null

    private val millisInFuture = max * 1000L
    /**
     * Ticks are asked for 10 ms sooner than the interval, so an interval of 1 gives 990 ms.
     */
    private val countDownInterval = interval * 1000L - 10

    init {
        countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding 15 ms before the integer division rounds a slightly early tick up, so
                // 59990 ms becomes 60005 / 1000 = 60 rather than 59.
                textView.text = ((millisUntilFinished + 15) / 1000).toString() + unitString
            }

            override fun onFinish() {
                textView.isEnabled = true
                textView.text = defaultString
                if (listener != null) listener!!.finish()
            }
        }
    }

    fun start() {
        textView.isEnabled = false
        countDownTimer.start()
    }

    fun setOnFinishListener(listener: OnFinishListener?) {
        this.listener = listener
    }

    interface OnFinishListener {
        fun finish()
    }

}
