/*
 * Runs a single speech recognizer inside a lifecycle-bound service and switches it on or off from
 * three shared LiveData flags: the float window, the prompt board and the shoot prompt. onCreate
 * builds the listener and recognizer first, then registers one observer per flag. Each observer
 * stores its flag and calls checkAndRun, which combines the three flags. The isServiceRunning
 * guard means start and stop run once per change of the combined state, not once per flag update.
 * onDestroy releases the recognizer.
 */
package com.dalralia.prompt.tici.service

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.lifecycle.LifecycleService
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.mini.AutoCheck
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.MyRecognizer
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.util.AuthUtil
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel
import com.dalralia.prompt.tici.viewmodel.PromptBoardViewModel
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel

class BaiduTtsService : LifecycleService() {

    private val TAG = "ActivityAbstractRecog"
    private var myRecognizer: MyRecognizer? = null
    private var listener: IRecogListener? = null
    private var isServiceRunning = false

    private var isFloatRunning = false
    private var isBoardRunning = false
    private var isShootRunning = false

    override fun onCreate() {
        super.onCreate()
        // This must run before the observers are registered so that myRecognizer exists when
        // checkAndRun first calls start; otherwise the safe call in start would do nothing.
        initParams()

        FloatWindowViewModel.isBaidutts.observe(this) {
            Log.d(TAG, "FloatWindowViewModel.isBaidutts changed to: $it")
            // A null LiveData value counts as false, meaning this source no longer wants
            // recognition.
            isFloatRunning = it ?: false
            checkAndRun()
        }

        // Observe prompt board state
        PromptBoardViewModel.isBaidutts.observe(this) {
            Log.d(TAG, "PromptBoardViewModel.isBaidutts changed to: $it")
            isBoardRunning = it ?: false
            checkAndRun()
        }

        // Observe shoot prompt state
        ShootPromptModel.isBaidutts.observe(this) {
            Log.d(TAG, "ShootPromptModel.isBaidutts changed to: $it")
            isShootRunning = it ?: false
            checkAndRun()
        }
    }

    /**
     * Example: float becomes true, so recognition starts; board becomes true, so nothing happens
     * because it is already running; float becomes false, so it keeps running for board; board
     * becomes false, so it stops.
     */
    private fun checkAndRun() {
        Log.d(TAG, "checkAndRun: isFloatRunning=$isFloatRunning, isBoardRunning=$isBoardRunning, isShootRunning=$isShootRunning, isServiceRunning=$isServiceRunning")
        // 只要任意一個為 true，就應該啟動服務。
        if (isFloatRunning || isBoardRunning || isShootRunning) {
            if (!isServiceRunning) {
                Log.d(TAG, "Starting speech recognition...")
                start()
                isServiceRunning = true
            }
        // 只有當所有來源都請求停止時，才停止服務。
        } else if (isServiceRunning) {
            Log.d(TAG, "Stopping speech recognition...")
            stop()
            isServiceRunning = false
        }
    }

    private fun initParams() {
        // Recognizer events are routed to this Handler, which runs on the looper of the thread
        // calling initParams and only logs each message.
        listener = MessageStatusRecogListener(object : Handler() {
            override fun handleMessage(msg: Message) {
                Log.i(TAG, "设置的start输入参数：$msg")
                super.handleMessage(msg)
            }
        })
        myRecognizer = MyRecognizer(this, listener)
    }

    private fun start() {
        val params = AuthUtil.getParam()
        Log.i(TAG, "设置的start输入参数：$params")

        // The AutoCheck runs asynchronously on the same params and only logs its result, so the
        // recognizer below starts without waiting for the check.
        AutoCheck(applicationContext, object : Handler() {
            override fun handleMessage(msg: Message) {
                // Only message MESSAGE_WHAT is treated as carrying an AutoCheck in obj; the cast
                // relies on that.
                if (msg.what == AutoCheck.MESSAGE_WHAT) {
                    val autoCheck = msg.obj as AutoCheck
                    // The error message is read while holding the AutoCheck's monitor.
                    synchronized(autoCheck) {
                        val message = autoCheck.obtainErrorMessage()
                        Log.i(TAG, "检测结果：$message")
                    }
                }
            }
        }, false).checkAsr(params)

        myRecognizer?.start(params)
    }

    private fun stop() {
        myRecognizer?.stop()
    }

    private fun cancel() {
        myRecognizer?.cancel()
    }

    override fun onDestroy() {
        // After release the recognizer should not be started again; this service creates it only
        // in onCreate.
        myRecognizer?.release()
        // Observers are automatically disconnected in LifecycleService
        super.onDestroy()
    }

}
