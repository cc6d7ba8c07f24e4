/*
 * Runs a teleprompter recording screen: a CameraX preview with a scrolling script laid over it,
 * recording video into the shared video collection in MediaStore. The script arrives as JSON in
 * the intent. Its look comes from ShootWindowConfig at start and from ShootPromptModel LiveData
 * afterwards. Pressing record runs a countdown, then captureVideo starts a Recording whose events,
 * delivered on the main thread, drive the pause and finish controls, the elapsed-time runnable and
 * contentScroll. contentScroll either scrolls the text with a coroutine or, in AI mode, leaves it
 * to speech results from LiveDataBus, which gray out matched text and move the view. reset clears
 * scroll, timer and highlight state on every camera bind and on every finalized take.
 */
package com.dalralia.prompt.tici.activity

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dalralia.android.douyina.R
import com.dalralia.android.douyina.databinding.ActivityShootPromptBinding
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus
import com.dalralia.prompt.floatkit.utils.DisplayUtils
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.config.ShootWindowConfig
import com.dalralia.prompt.tici.dialog.DeleteBackPopup
import com.dalralia.prompt.tici.dialog.ShootPromptSettingPopup
import com.dalralia.prompt.tici.dialog.ShootRatioSettingPopup
import com.dalralia.prompt.tici.dialog.ShootTextSettingPopup
import com.dalralia.prompt.tici.manager.BugAndroidManager
import com.dalralia.prompt.tici.service.BaiduTtsService
import com.dalralia.prompt.tici.utils.showCustomToast
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel
import com.dalralia.prompt.tici.widget.CountDownButton
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ShootPromptActivity : AppCompatActivity() {
    private lateinit var cameraExecutor: ExecutorService
    /**
     * The active take, set by captureVideo and cleared by finishVideo or by the error branch of
     * Finalize. While it is null, the pause branch of pauseResumeVideo does nothing.
     */
    private var recording: Recording? = null

    private lateinit var databinding: ActivityShootPromptBinding

    /**
     * Rebuilt on each startCamera call; captureVideo logs and returns if the provider listener has
     * not yet set it.
     */
    private var videoCapture: VideoCapture<Recorder>? = null

    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA


    /**
     * True while a take is running and not paused. It starts true, and the record button sets it
     * true again before updateRecoredView, which picks its layout from it. Record events and
     * pausing keep it in step afterwards.
     */
    private var isrecoreding = true
    /**
     * When true, the finalized file is deleted from MediaStore instead of being announced; reset
     * sets it back to false.
     */
    var delectCurVideo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status bar so the preview and script fill the screen.
        getWindow().setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        databinding = DataBindingUtil.inflate(
            LayoutInflater.from(this), R.layout.activity_shoot_prompt,
            null, false
        )
        setContentView(databinding.root)

        // Keeps currentHeight equal to the real scroll position, so after a manual or smooth
        // scroll the auto-scroll coroutine continues from there.
        databinding.nestedscrollview.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            currentHeight = scrollY
        })


        // Request camera permissions
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS
            )
        }
        cameraExecutor = Executors.newSingleThreadExecutor()
        initevent()
        initPrompt()
    }


    private fun initPrompt() {
        // The caption extra holds a WordModel as JSON; only its content is shown.
        val caption = intent.getStringExtra("caption")
        val promptModel = Gson().fromJson(caption, WordModel::class.java)
        databinding.textcontext.text = promptModel.content


        //提词参数设置
        adjustwindow()

        //文本设置
        ShootWindowConfig.apply {
            databinding.textcontext.setTextColor(textColor)
            databinding.textcontext.textSize = textSize
            // The setting is scaled by 4.5 into a drawable alpha, so a setting of 40 gives 180.
            databinding.nestedscrollview.getBackground().setAlpha((alpha * 4.5).toInt())

            //左右前看
            databinding.previewview.scaleX = if (mirror) -1f else 1f
        }

        // Later changes arrive through these LiveData fields; the observers are bound to this
        // activity's lifecycle.
        ShootPromptModel.apply {
            textsize.observe(this@ShootPromptActivity) {
                databinding.textcontext.textSize = it.toFloat()
            }
            textcolor.observe(this@ShootPromptActivity) {
                databinding.textcontext.setTextColor(it)
            }
            transparence.observe(this@ShootPromptActivity) {
                databinding.nestedscrollview.background.setAlpha((it * 4.5).toInt())
            }
            adjustLeftRight.observe(this@ShootPromptActivity) {
                // Only the changed dimension is passed; the other one comes from ShootWindowConfig
                // through the default argument.
                adjustwindow(width = it)
            }
            adjustTopBottom.observe(this@ShootPromptActivity) {
                adjustwindow(margintop = it)
            }
            ismirror.observe(this@ShootPromptActivity) {
                databinding.previewview.scaleX = if (it) -1f else 1f
            }
            ratio.observe(this@ShootPromptActivity) {
                // A new ratio needs the use cases rebound, and binding again also runs reset.
                startCamera()
            }
        }

        //如果开启了ai模式
        LiveDataBus.getInstance().with("baidu_temp3", String::class.java).observe(this, Observer {
            if (ShootWindowConfig.isAIpattern) {
                baidutts(0, it)
            }
        })
        LiveDataBus.getInstance().with("baidu_result3", String::class.java).observe(this, Observer {
            if (ShootWindowConfig.isAIpattern) {
                baidutts(1, it)
            }
        })

        LiveDataBus.getInstance().with("index3", Int::class.java).observe(this) {
            // Targets the line before the one that holds the offset. An offset on line index 2
            // gives lineNumber 1, so the view scrolls down by one line height.
            val lineNumber = databinding.textcontext.layout.getLineForOffset(it) - 1
            currentHeight = lineNumber * databinding.textcontext.lineHeight
            // currentHeight is set before the 1500 ms smooth scroll, so a later auto-scroll starts
            // from the target.
            databinding.nestedscrollview.smoothScrollTo(0, currentHeight, 1500)
        }
    }

    /**
     * Offset in the script up to which type-1 results have matched. Searches start here, so an
     * earlier copy of the same phrase is not matched again.
     */
    private var startIndex = 0
    /**
     * Length of the script text, set on each speech result; reset uses it as the span end.
     */
    private var endIndex = 0

    // 将已识别到的文本标成灰色
    private fun baidutts(type: Int, content: String) {
        // Both types search only the unmatched tail, from startIndex to the end. Example: with
        // "hello world" and startIndex 0, a type-1 "hello" moves startIndex to 5 and grays 0..5. A
        // type-0 "wor" is then found at 1 in " world", so 0..9 is grayed while startIndex stays 5.
        endIndex = databinding.textcontext.text.toString().length
        val spannableString = SpannableString(databinding.textcontext.text)
        when (type) {
            0 -> {
                spannableString.setSpan(
                    ForegroundColorSpan(Color.GRAY), 0, startIndex + baiduttsIndex(
                        type, content, databinding.textcontext.text.toString().substring(
                            startIndex, endIndex
                        )
                    ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            1 -> {
                spannableString.setSpan(
                    ForegroundColorSpan(Color.GRAY), 0, baiduttsIndex(
                        type, content, databinding.textcontext.text.toString().substring(
                            startIndex, endIndex
                        )
                    ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        databinding.textcontext.text = spannableString
    }

    /**
     * For type 0, returns the end of the match inside the tail without moving startIndex. For type
     * 1, moves startIndex past the match, posts it and returns it. Either way the result is the
     * span end the caller grays up to.
     */
    private fun baiduttsIndex(type: Int, content: String, text: String): Int {
        when (type) {
            0 -> {
                val index = text.indexOf(content)
                if (index >= 0) {
                    return index + content.length
                }
                // With no match, the caller grays only up to startIndex.
                return 0
            }

            1 -> {
                val index = text.indexOf(content)
                if (index >= 0) {
                    startIndex += index + content.length
                }
            }
        }
        // Reached only for type 1, since type 0 returns above. The new offset goes to the index3
        // observer, which scrolls the text; it is posted even when nothing matched.
        LiveDataBus.getInstance().with("index3", Int::class.java).postValue(startIndex)
        return startIndex
    }


    private fun initevent() {

        databinding.ivCameraSwitch.setOnClickListener {
            // Flips between front and back camera; startCamera rebinds with the new selector and
            // clears the take state.
            cameraSelector =
                if (CameraSelector.DEFAULT_FRONT_CAMERA == cameraSelector) CameraSelector.DEFAULT_BACK_CAMERA
                else CameraSelector.DEFAULT_FRONT_CAMERA
            startCamera()
        }

        //ai模式按钮
        databinding.aibutton.isChecked = ShootWindowConfig.isAIpattern
        // The service is started here as well when AI mode was already on, not only when the
        // switch changes.
        if (ShootWindowConfig.isAIpattern) {
            BugAndroidManager.instance.checkAndStartService(BaiduTtsService::class.java)
        }
        databinding.aibutton.setOnCheckedChangeListener { buttonView, isChecked ->
            ShootWindowConfig.isAIpattern = isChecked
            if (isChecked) {
                BugAndroidManager.instance.checkAndStartService(BaiduTtsService::class.java)
            } else {
                // Turning AI off only shows a notice; the cleared flag makes the bus observers
                // ignore later speech.
                val actionToast = databinding.tvToast
                actionToast.text = getString(R.string.closing_ai)
                showCustomToast(actionToast)
            }
        }
        databinding.boardHide.setOnClickListener { it ->
            it.isSelected = !it.isSelected
            // INVISIBLE hides the script but keeps its space in the layout.
            databinding.nestedscrollview.visibility = if (it.isSelected) View.INVISIBLE else View.VISIBLE
        }
        databinding.settingText.setOnClickListener {
            ShootTextSettingPopup(this).show(databinding.root)
        }
        databinding.areaPrompt.setOnClickListener {
            ShootPromptSettingPopup(this).show(databinding.root)
        }
        databinding.shootRatio.setOnClickListener {
            ShootRatioSettingPopup(this).show(databinding.root)
        }
        databinding.iconRecord.setOnClickListener {
            isrecoreding = true
            updateRecoredView()
        }
        databinding.ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Switches between the pre-record and recording layouts based on isrecoreding. The recording
     * branch also starts the countdown and wires the controls again, replacing listeners from an
     * earlier take.
     */
    private fun updateRecoredView() {
        if (isrecoreding) {
            databinding.layoutBeforRecored.visibility = View.INVISIBLE
            databinding.layoutRecoreding.visibility = View.VISIBLE
            databinding.ivCameraSwitch.visibility = View.INVISIBLE
            countdownToPlay()

            // Pause and resume stay disabled until the countdown ends and the take starts.
            databinding.iconRecording.isClickable = false
            databinding.iconRecording.setOnClickListener {
                pauseResumeVideo()
            }
            databinding.iconFinish.setOnClickListener {
                finishVideo()
            }

            databinding.iconDeleteBack.setOnClickListener {
                DeleteBackPopup(this@ShootPromptActivity,
                    object : DeleteBackPopup.DeleteListener {
                        override fun saveVideo() {
                            finishVideo()
                        }

                        override fun deleteVideo() {
                            delectCurVideo = true
                            // Stops the text and the take. The file itself is deleted when this
                            // recording finalizes.
                            contentScroll(false)
                            finishVideo()
                        }
                    }
                ).show(databinding.root)
            }
        } else {
            databinding.layoutBeforRecored.visibility = View.VISIBLE
            databinding.layoutRecoreding.visibility = View.INVISIBLE
            databinding.ivCameraSwitch.visibility = View.VISIBLE
        }
    }

    //暂停继续按钮
    private fun pauseResumeVideo() {
        // Pausing clears the flag and stops the timer at once; the Pause event then updates the
        // buttons and stops the script.
        if (isrecoreding) {
            recording?.let {
                isrecoreding = false
                it.pause()
                handler.removeCallbacks(runnable)
            }
        } else {
            // isrecoreding becomes true again through the Resume event, not here; the timer chain
            // restarts immediately.
            recording?.resume()
            handler.post(runnable)
        }
    }

    /**
     * Stopping is asynchronous: the Finalize event later saves or deletes the file and resets the
     * screen. Clearing the field turns later pause or finish calls into no-ops.
     */
    internal fun finishVideo() {
        recording?.stop()
        recording = null

    }

    private fun countdownToPlay() {
        // Hides the controls that only make sense while paused, and shows the countdown.
        databinding.iconDeleteBack.visibility = View.INVISIBLE
        databinding.iconFinish.visibility = View.INVISIBLE
        databinding.tvContinue.visibility = View.INVISIBLE
        databinding.tvCountdown.visibility = View.VISIBLE

        val countDownButton = CountDownButton(databinding.tvCountdown, "3", "", 3, 1)
        countDownButton.start()
        countDownButton.setOnFinishListener(object : CountDownButton.OnFinishListener {
            override fun finish() {
                databinding.tvCountdown.visibility = View.GONE
                databinding.iconRecording.isClickable = true
                // Recording starts first, then the timer chain, then the script. The Start event
                // calls contentScroll(true) again, which only calls start on the job that is
                // already running.
                captureVideo()
                handler.post(runnable)
                contentScroll(true)
            }
        })

    }

    /**
     * Sends play or stop to the speech side through ShootPromptModel.isBaidutts when the AI switch
     * is checked, and otherwise to the local scroll coroutine.
     */
    private fun contentScroll(play: Boolean) {
        if (databinding.aibutton.isChecked) {
            if (play) {
                val actionToast = databinding.tvToast
                actionToast.text = getString(R.string.opening_ai)
                showCustomToast(actionToast)
            }
            ShootPromptModel.isBaidutts.postValue(play)
        } else {
            defalutScroll(play)
        }
    }

    /**
     * Scroll offset in pixels, shared by the scroll listener, the auto-scroll coroutine, the
     * speech scroll and reset.
     */
    private var currentHeight = 0
    private var textHeight = 0
    private var moveJob: Job? = null
    private fun defalutScroll(play: Boolean) {
        // The job is created lazily and only when none exists, so repeated play calls do not start
        // a second loop.
        if (play && moveJob == null) {
            moveJob = lifecycleScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
                textHeight = databinding.textcontext.measuredHeight
                while (isActive) {
                    // Moves 1 px per scrollSpeed delay until the measured text height is reached,
                    // then idles until cancelled. A 20 ms delay gives 50 px per second.
                    if (currentHeight < textHeight) {
                        currentHeight++
                        databinding.nestedscrollview.scrollTo(0, currentHeight)
                    }
                    delay(ShootWindowConfig.scrollSpeed)
                }
            }
        }
        if (play) {
            moveJob?.start()
        } else {
            // Cancelling and clearing the job lets the next play build a new one, which measures
            // the text height again.
            moveJob?.cancel()
            moveJob = null
        }
    }

    /**
     * The width is a percentage of the screen width, so 80 on a 1080 px screen gives 864 px. The
     * height is fixed at 400 dp.
     */
    private fun adjustwindow(
        width: Long = ShootWindowConfig.adjustLeftRight, margintop: Int = ShootWindowConfig.adjustTopBottom
    ) {
        val params = RelativeLayout.LayoutParams(
            (DisplayUtils.getScreenWidth(this) * (width / 100.0)).toInt(), DisplayUtils.dp2px(this, 400f)
        )
        // The top setting is tripled in dp, so 20 gives a 60 dp margin.
        params.topMargin = DisplayUtils.dp2px(this, (margintop * 3).toFloat())
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        databinding.nestedscrollview.layoutParams = params
    }

    private fun startCamera() {
        // State is cleared first, so a camera switch, a ratio change or the start after a
        // permission grant begins at the top, with the timer at zero and no highlight.
        reset()
        databinding.previewview.implementationMode =
            PreviewView.ImplementationMode.COMPATIBLE
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(databinding.previewview.surfaceProvider)
            }

            val recorder =
                Recorder.Builder().setQualitySelector(QualitySelector.from(Quality.HIGHEST)).build()
            videoCapture = VideoCapture.withOutput(recorder)

            //设置视频选择
            if (ShootWindowConfig.ratio == 2) {
                videoCapture?.targetRotation = Surface.ROTATION_0
            } else {
                videoCapture?.targetRotation = Surface.ROTATION_90
            }

            try {
                // Unbind use cases before rebinding
                cameraProvider.unbindAll()
                // Bind use cases to camera
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, videoCapture
                )
            } catch (exc: Exception) {
                // A failed bind is only logged.
                Log.e(TAG, "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }


    private fun captureVideo() {
        val videoCapture: VideoCapture<Recorder>? = videoCapture

        if (videoCapture == null) {
            Log.e(TAG, "captureVideo: videoCapture is null")
            return
        }

        try {
            // 1. 设置文件名和内容值
            val name =
                SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis())

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            }

            // 2. 创建MediaStoreOutputOptions
            val mediaStoreOutputOptions = MediaStoreOutputOptions.Builder(
                contentResolver,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            ).setContentValues(contentValues).build()

            // 3. 准备录制
            val pendingRecording =
                videoCapture.output.prepareRecording(this, mediaStoreOutputOptions)

            // 4. 预备启用音频（如果权限）
            if (PermissionChecker.checkSelfPermission(
                    this, Manifest.permission.RECORD_AUDIO
                ) == PermissionChecker.PERMISSION_GRANTED
            ) {
                pendingRecording.withAudioEnabled()
            }

            // 5. 启动录制
            recording = pendingRecording.start(ContextCompat.getMainExecutor(this)) { event ->
                when (event) {
                    is VideoRecordEvent.Start -> {
                        // 录像开始
                        isrecoreding = true
                        databinding.iconRecording.isSelected = true
                        databinding.iconDeleteBack.visibility = View.INVISIBLE
                        databinding.iconFinish.visibility = View.INVISIBLE
                        databinding.tvContinue.visibility = View.INVISIBLE

                        // Starting the script here as well covers the case where the recording
                        // begins after the countdown callback.
                        contentScroll(true)

                    }

                    is VideoRecordEvent.Resume -> {
                        isrecoreding = true
                        databinding.iconRecording.isSelected = true
                        databinding.iconDeleteBack.visibility = View.INVISIBLE
                        databinding.iconFinish.visibility = View.INVISIBLE
                        databinding.tvContinue.visibility = View.INVISIBLE


                        contentScroll(true)
                    }


                    is VideoRecordEvent.Pause -> {
                        isrecoreding = false
                        databinding.iconRecording.isSelected = false
                        databinding.iconDeleteBack.visibility = View.VISIBLE
                        databinding.iconFinish.visibility = View.VISIBLE
                        databinding.tvContinue.visibility = View.VISIBLE

                        //暂停文案滚动
                        contentScroll(false)
                    }

                    is VideoRecordEvent.Finalize -> {
                        // 录像完成或出错
                        Log.d(
                            TAG,
                            "VideoRecordEvent.Finalize: hasError=${event.hasError()}, cause=${event.cause}"
                        )
                        // On error the take is closed and cleared here, since finishVideo may not
                        // have run.
                        if (event.hasError()) {
                            Log.e(
                                TAG,
                                "Video recording error: ${event.cause?.message}"
                            )
                            Toast.makeText(
                                this, "录制失败: ${event.cause?.message}", Toast.LENGTH_LONG
                            ).show()
                            recording?.close()
                            recording = null
                            contentScroll(false)
                            reset()
                        } else {
                            // 录制成功
                            val uri = event.outputResults.outputUri
                            Log.d(TAG, "Video saved to: $uri")
                            // The deletion has to happen before reset below, which clears
                            // delectCurVideo.
                            if(delectCurVideo){
                                contentResolver.delete(uri,null,null)
                            }else{
                                Toast.makeText(
                                    this,
                                    "视频已保存到相册",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            // Stops the script and returns to the top with a zero timer and no
                            // highlight, ready for the next take.
                            contentScroll(false)
                            reset()

                        }

                        // Reached on both success and error. The timer stops with the take. With
                        // isrecoreding false, updateRecoredView() returns the screen to the
                        // pre-record layout.
                        handler.removeCallbacks(runnable)
                        databinding.iconRecording.isSelected = false
                        isrecoreding = false
                        updateRecoredView()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "captureVideo error", e)
        }
    }

    private var secondsPassed = 0
    private val handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            // The timer shows minutes and seconds, with whole hours dropped: 3725 s gives 3725 %
            // 3600 = 125, so it shows "02:05".
            secondsPassed++

            var minutes = (secondsPassed % 3600) / 60
            var seconds = secondsPassed % 60

            databinding.tvRecoredTime.text = String.format("%02d:%02d", minutes, seconds)
            // Re-posts itself every second until removeCallbacks is called on pause, when the take
            // finalizes or at destroy. Every post(runnable) adds another chain, so each start must
            // be matched by a removal.
            handler.postDelayed(this, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        handler.removeCallbacks(runnable)
        // Tells the speech side to stop, so it does not keep driving the script after the screen
        // is gone.
        ShootPromptModel.isBaidutts.postValue(false)
    }

    private fun reset() {
        delectCurVideo = false
        currentHeight = 0
        // Both the field and the view go back to the top, so the next auto-scroll starts at 0.
        databinding.nestedscrollview.smoothScrollTo(0, 0);

        secondsPassed = 0
        databinding.tvRecoredTime.text = String.format("%02d:%02d", 0, 0)

        startIndex = 0
        // Repaints the script in the configured color up to endIndex. Before any speech result,
        // endIndex is still 0 and the span covers nothing.
        val spannableString = SpannableString(databinding.textcontext.text)
        spannableString.setSpan(
            ForegroundColorSpan(ShootWindowConfig.textColor), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        databinding.textcontext.text = spannableString
    }

    private fun allPermissionsGranted(): Boolean {
        // True only when every permission in REQUIRED_PERMISSIONS is granted.
        return REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(
                baseContext, it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Replies for other request codes are ignored here.
        if (requestCode != REQUEST_CODE_PERMISSIONS) return

        // Without all permissions the screen shows a notice and closes.
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            Toast.makeText(this, "没有授权，无法使用！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    companion object {
        private const val TAG = "ShootPromptActivity"
        private const val FILENAME_FORMAT = "MM-dd-HH-mm-ss"
        private const val REQUEST_CODE_PERMISSIONS = 10

        /**
         * The camera and audio permissions are always listed. Write access to external storage is
         * added only below Android Q, so the list has two or three entries.
         */
        private val REQUIRED_PERMISSIONS = mutableListOf(
            Manifest.permission.CAMERA
        ).apply {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            add(Manifest.permission.RECORD_AUDIO)
        }.toTypedArray()

    }
}
