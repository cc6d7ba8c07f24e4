/*
 * A teleprompter screen that shows a script passed in the launching intent and moves it upward in
 * one of two ways: a timed coroutine that scrolls one pixel per step, or speech-recognition text
 * that arrives over LiveDataBus. Settings changed in the side drawer are written straight into
 * PromptBoardConfig and applied at once to the text view, scroll delay, highlight view and
 * reference line, and initParameter reads the same config back on creation. Recognition results
 * gray out the text up to the matched words and advance startIndex, which posts an "index2" event
 * that scrolls the view to that line. Playback starts from the play button, after a countdown the
 * first time, and contentScroll starts and cancels the scroll job.
 */
package com.dalralia.prompt.tici.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalralia.android.douyina.R
import com.dalralia.android.douyina.databinding.PromptBoardContentBinding
import com.dalralia.android.douyina.databinding.PromptBoardSettingBinding
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus
import com.dalralia.prompt.tici.adapter.PromptBoardBgColorsAdapter
import com.dalralia.prompt.tici.adapter.PromptBoardTextColorsAdapter
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.config.PromptBoardConfig
import com.dalralia.prompt.tici.listener.CustomSeekBarListener
import com.dalralia.prompt.tici.manager.BugAndroidManager
import com.dalralia.prompt.tici.service.BaiduTtsService
import com.dalralia.prompt.tici.utils.BugUtils
import com.dalralia.prompt.tici.utils.showCustomToast
import com.dalralia.prompt.tici.viewmodel.PromptBoardViewModel
import com.dalralia.prompt.tici.widget.CountDownButton
import com.dalralia.utils.permission.PermissionCompat
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PromptBoardActivity : AppCompatActivity() {
    /**
     * Locked closed in onCreate, so swiping does not open the drawer; only the setting icon opens
     * it, through openDrawer.
     */
    private var drawerlayout: DrawerLayout? = null
    lateinit var contentdatabing: PromptBoardContentBinding
    private lateinit var settingdatabing: PromptBoardSettingBinding
    /**
     * The running scroll coroutine; null means scrolling is stopped, which is why the text tap
     * handler passes moveJob == null to toggle it.
     */
    private var moveJob: Job? = null
    /**
     * Scroll position in pixels, written by the scroll loop, by the scroll listener on user drags,
     * and by the "index2" handler, so all three paths stay in step.
     */
    private var currentHeight = 0
    /**
     * Measured height of the text view, read once each time a new scroll job begins running.
     */
    private var textHeight = 0
    /**
     * Character offset up to which final recognition results have matched; later searches look
     * only at the text after it, and it only ever grows.
     */
    private var startIndex = 0
    /**
     * Text length at the last recognition update; used as the end of the substring searched for
     * the next keyword.
     */
    private var endIndex = 0
    /**
     * True until the first countdown finishes; after that the play button starts scrolling at once
     * without waiting.
     */
    private var countdown: Boolean = true

    companion object {
        /**
         * Matched in onRequestPermissionsResult to tell the microphone request apart from any
         * other request.
         */
        private const val REQUEST_RECORD_AUDIO_PERMISSION = 2001
    }

    /**
     * Both bindings must be created before initParameter and initevent, which use them. The color
     * observers are registered last, so the config colors set in initevent are replaced whenever
     * the ViewModel emits a value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prompt_board)
        drawerlayout = this.findViewById(R.id.drawer_layout);
        drawerlayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // DataBindingUtil.bind returns null when the view's layout is not a data-binding layout,
        // in which case !! throws here.
        contentdatabing = DataBindingUtil.bind(this.findViewById(R.id.layout_content))!!
        settingdatabing = DataBindingUtil.bind(this.findViewById(R.id.layout_setting))!!
        initParameter()
        initevent()
        baiduevent()
        //主题色
        PromptBoardViewModel.textcolor.observe(this) {
            contentdatabing.textcontext.setTextColor(it)
        }

        PromptBoardViewModel.backgroundColor.observe(this) {
            contentdatabing.textcontext.setBackgroundColor(it)
        }
    }

    /**
     * @describe 百度语音识别操作
     */
    private fun baiduevent() {
        // Partial recognition text; both recognition events are ignored unless AI mode is on.
        LiveDataBus.getInstance().with("baidu_temp2", String::class.java).observe(this, {
            if (PromptBoardConfig.isAIpattern)
                baidutts(0, it)
        })
        LiveDataBus.getInstance().with("baidu_result2", String::class.java).observe(this, {
            if (PromptBoardConfig.isAIpattern)
                baidutts(1, it)
        })
        LiveDataBus.getInstance().with("index2", Int::class.java).observe(this, {
            val txt = contentdatabing.textcontext
            val currentline = txt.layout.getLineForOffset(it) - 1
            currentHeight = currentline * txt.lineHeight
            contentdatabing.nestedscrollview.smoothScrollTo(0, currentHeight, 1500)
        })

    }

    /**
     * @describe 百度语音识别之后，给文字设置颜色
     */
    private fun baidutts(type: Int, keyword: String) {
        // Each call copies the current text into a new SpannableString and sets one gray span
        // starting at 0, so everything before the match point is grayed.
        endIndex = contentdatabing.textcontext.text.toString().length;
        val spannable = SpannableString(contentdatabing.textcontext.text)
        // For a partial result (0) the span ends at startIndex plus the offset just past the
        // keyword in the remaining text, without moving startIndex. Example: text "abcdef",
        // startIndex 2, keyword "de" gives remainder "cdef", index 1, end 2 + 3 = 5.
        when (type) {
            0 -> {//识别中
                val grayspan = ForegroundColorSpan(Color.GRAY)
                spannable.setSpan(
                    grayspan,
                    0,
                    startIndex + baiduttsIndex(
                        type,
                        keyword,
                        contentdatabing.textcontext.text.toString().substring(startIndex, endIndex)
                    ),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
            // For a final result (1) baiduttsIndex advances startIndex and returns it as an
            // absolute offset. With the same example startIndex becomes 2 + 2 + 1 = 5, and the
            // span covers 0 to 5.
            1 -> {//识别成功
                val grayspan = ForegroundColorSpan(Color.GRAY)
                spannable.setSpan(
                    grayspan, 0, baiduttsIndex(
                        type,
                        keyword,
                        contentdatabing.textcontext.text.toString().substring(startIndex, endIndex)
                    ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        contentdatabing.textcontext.text = spannable
    }

    /**
     * @describe 查找当前识别词在当天段落位置的索引
     */
    private fun baiduttsIndex(type: Int, keyword: String, content: String): Int {
        // The search covers only the remaining text, so the returned values are relative to
        // startIndex. Type 0 returns early, without changing state or posting any scroll event.
        val index = content.indexOf(keyword)
        when (type) {
            0 -> {
                return if (index >= 0) index + keyword.length else 0
            }
            1 -> {
                if (index >= 0)
                    // When the keyword is not found startIndex stays the same, but "index2" is
                    // still posted below, so the view scrolls to the same line again.
                    startIndex += keyword.length + index
            }
        }
        //LiveData去通知滑动
        LiveDataBus.getInstance().with("index2", Int::class.java).postValue(startIndex)
        return startIndex
    }

    /**
     * @describe 初始化之前用户的设置
     */
    private fun initParameter() {
        //横竖屏适配
        val horizonal = PromptBoardConfig.ishorizonal
        // Only landscape is forced here; when the saved mode is portrait the orientation is left
        // at its default.
        contentdatabing.btnHorizonal.setSelected(horizonal)
        contentdatabing.btnVertical.setSelected(!horizonal)
        if (horizonal) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        //百度AI识别
        val ispattern = PromptBoardConfig.isAIpattern
        settingdatabing.btnSmartPrompt.setSelected(ispattern)
        settingdatabing.btnConstantSpeed.setSelected(!ispattern)
        // Starts the recognition service on entry when AI mode was saved, without waiting for the
        // play button.
        if (ispattern) {
            //true 智能AI模式
            BugAndroidManager.instance.checkAndStartService(BaiduTtsService::class.java)
        }
        //口播字体
        val textSize = PromptBoardConfig.textSize
        // The config stores the slider value, and the text is drawn at 15 + that value in sp (see
        // initevent); slider 20 gives 35sp.
        settingdatabing.tvTextsize.setText(textSize.toInt().toString())
        settingdatabing.seekbarTextsize.setProgress(textSize.toInt())
        // scrollSpeed is the delay in milliseconds per pixel, and the slider shows 71 minus it, so
        // a higher slider value means faster scrolling. A delay of 21 shows as 50.
        var speed = (71 - PromptBoardConfig.scrollSpeed).toInt()
        settingdatabing.tvPlayspeed.setText(speed.toString())
        settingdatabing.seekbarPlayspeed.setProgress(speed)
        //循环滚动
        settingdatabing.btnLoopRoll.setChecked(PromptBoardConfig.loopscroll)
        //基准线
        settingdatabing.btnReference.setChecked(PromptBoardConfig.referenceline)
        //高亮显示
        val heightlight = PromptBoardConfig.isheightlight
        settingdatabing.btnHeightlight.setChecked(heightlight)
        settingdatabing.layoutHeightlight.setVisibility(
            if (heightlight) View.VISIBLE else View.INVISIBLE
        )
        contentdatabing.viewHeightlight.setVisibility(
            if (heightlight) View.VISIBLE else View.INVISIBLE
        )
        //主题色
        settingdatabing.rvTextcolors.adapter = PromptBoardTextColorsAdapter(this)
        settingdatabing.rvTextcolors.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        //背景色
        settingdatabing.rvBgcolors.adapter = PromptBoardBgColorsAdapter(this)
        settingdatabing.rvBgcolors.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        //懒人模式
        val seconds = PromptBoardConfig.delayToplay
        // Countdown length in seconds, used by countdownToPlay.
        settingdatabing.seekbarLazyplay.setProgress(seconds)
        settingdatabing.tvLazyplay.setText("${seconds}秒")
        //高亮区域
        val heightlightcontrol = PromptBoardConfig.heightlightArea
        settingdatabing.tvHeightlightcontrol.setText(heightlightcontrol.toString())
        settingdatabing.seekbarHightlightcontrol.setProgress(heightlightcontrol)
        //无亮区域
        val nonelightcontrol = PromptBoardConfig.noheightlightalpha
        settingdatabing.tvNoneHightlightControl.setText(nonelightcontrol.toString())
        settingdatabing.seekbarNoneHightlightControl.setProgress(nonelightcontrol)
        //刷新基准线
        val refer = PromptBoardConfig.referenceline
        contentdatabing.referenceline.setVisibility(
            if (refer) View.VISIBLE else View.INVISIBLE
        )
    }

    /**
     * @describe 设置部分事件;字体大小，滚动速度
     */
    private fun initevent() {
        // The caption extra holds a JSON WordModel. If the extra is missing, Gson returns null for
        // a null string, and the text is set to null.
        val caption = intent.getStringExtra("caption")
        val word = Gson().fromJson<WordModel>(caption, WordModel::class.java)
        //设置内容主体
        contentdatabing.textcontext.setText(word?.content)
        //横屏
        contentdatabing.btnHorizonal.setOnClickListener {
            it.setSelected(true)
            contentdatabing.btnVertical.setSelected(false)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            PromptBoardConfig.ishorizonal = true
        }
        //竖屏
        contentdatabing.btnVertical.setOnClickListener {
            it.setSelected(true)
            contentdatabing.btnHorizonal.setSelected(false)
            // UNSPECIFIED hands orientation back to the system instead of forcing portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            PromptBoardConfig.ishorizonal = false
        }
        //内容区域---事件
        contentdatabing.textcontext.setTextSize(15 + PromptBoardConfig.textSize)
        contentdatabing.textcontext.setTextColor(PromptBoardConfig.textColor)
        contentdatabing.textcontext.setBackgroundColor(PromptBoardConfig.backgroundColor)
        // Tapping the text pauses or resumes the timed scroll, only in constant-speed mode; in AI
        // mode speech drives the position.
        contentdatabing.textcontext.setOnClickListener {
            if (PromptBoardConfig.isAIpattern) return@setOnClickListener
            contentScroll(moveJob == null)
        }
        //播放键
        contentdatabing.ivContentPlay.setOnClickListener {
            it.setVisibility(View.INVISIBLE)
            countdownToPlay()
        }
        //返回键
        contentdatabing.iconBack.setOnClickListener {
            finish()
        }
        //打开侧边设置
        contentdatabing.iconSetting.setOnClickListener {
            drawerlayout?.openDrawer(GravityCompat.END)
        }
        //滚动监听
        contentdatabing.nestedscrollview.setOnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            currentHeight = scrollY
        }
        //setting
        initSetting()
    }

    /**
     * @describe 懒人模式，倒计时几秒播放
     */
    private fun countdownToPlay() {
        // The first press shows a countdown of delayToplay seconds, and its finish listener clears
        // the flag so later presses skip it.
        if (countdown) {
            contentdatabing.tvCountdown.setVisibility(View.VISIBLE)
            val countDownButton = CountDownButton(
                contentdatabing.tvCountdown,
                PromptBoardConfig.delayToplay.toString(),
                "",
                PromptBoardConfig.delayToplay,
                1
            )
            countDownButton.setOnFinishListener(object : CountDownButton.OnFinishListener {
                override fun finish() {
                    contentdatabing.tvCountdown.setVisibility(View.GONE)
                    countdown = false
                    // When the countdown ends in AI mode, recognition is signalled through
                    // isBaidutts and a toast is shown instead of starting the timed scroll.
                    if (PromptBoardConfig.isAIpattern) {
                        PromptBoardViewModel.isBaidutts.postValue(true)
                        contentdatabing.tvToast.setText(getString(R.string.opening_ai))
                        showCustomToast(contentdatabing.tvToast)
                    } else {
                        contentScroll(true)
                    }
                }

            })
            countDownButton.start()
        } else {
            // After the first countdown, a play press in AI mode does nothing more than the button
            // hiding itself.
            if (PromptBoardConfig.isAIpattern) return
            contentScroll(true)
        }

    }

    /**
     * @describe 手动控制开始和停止动画
     */
    private fun contentScroll(isStart: Boolean) {
        if (isStart && moveJob == null) {
            // LAZY keeps the job from running until start() below, and a job is built only when
            // none exists, so repeated starts reuse one job. Each step moves 1 pixel and then
            // suspends for scrollSpeed ms on the main thread; a delay of 20 gives about 50 pixels
            // per second.
            moveJob = lifecycleScope.launch(Dispatchers.Main, CoroutineStart.LAZY) {
                textHeight = contentdatabing.textcontext.getMeasuredHeight()
                while (isActive) {
                    // Once currentHeight reaches textHeight, the loop keeps waking up each delay
                    // but no longer scrolls, until the job is cancelled.
                    if (currentHeight < textHeight) {
                        currentHeight++
                        contentdatabing.nestedscrollview.scrollTo(0, currentHeight)
                        // Equality check: it only fires when the counter steps through exactly the
                        // end of the scroll range, where the last line is in view. For example, a
                        // height of 3000 in an 800 high view jumps back to the top at 2200. If
                        // scrolling resumes from beyond that point, it will not loop.
                        if (currentHeight == textHeight - contentdatabing.nestedscrollview.height && PromptBoardConfig.loopscroll)
                            // The smooth scroll fires the scroll listener, which resets
                            // currentHeight along with the animation, so counting resumes from the
                            // top.
                            contentdatabing.nestedscrollview.smoothScrollTo(0, 0)
                    }
                    // The delay is read from the config on every step, so moving the speed slider
                    // takes effect while scrolling.
                    delay(PromptBoardConfig.scrollSpeed)
                }
            }
        }
        if (isStart) {
            moveJob?.start()
            this.contentdatabing.layoutControl.setVisibility(View.INVISIBLE)
            this.contentdatabing.ivContentPlay.setVisibility(View.INVISIBLE)
        } else {
            // Clearing the reference after cancel makes the next start build a fresh job, which
            // measures textHeight again and so picks up any text-size change.
            moveJob?.cancel()
            moveJob = null
            this.contentdatabing.layoutControl.setVisibility(View.VISIBLE)
            this.contentdatabing.ivContentPlay.setVisibility(View.VISIBLE)
        }
    }

    /**
     * @describe 设置侧边栏部分事件
     */
    private fun initSetting() = with(settingdatabing) {
        // Inside with(settingdatabing), unqualified view names refer to the drawer's views, and
        // content views are reached through contentdatabing.
        updateModeDescription()
        // AI模式
        btnSmartPrompt.setOnClickListener {
            // AI mode needs RECORD_AUDIO. Without it a request is made, and the result callback
            // clicks this button again once permission is granted.
            if (PermissionCompat.hasPermission(
                    this@PromptBoardActivity,
                    Manifest.permission.RECORD_AUDIO)) {
                it.setSelected(true)
                btnConstantSpeed.setSelected(false)
                PromptBoardConfig.isAIpattern = true
                PromptBoardViewModel.isBaidutts.postValue(true)
                // 更新模式描述
                updateModeDescription()
                // The service is started only when a running-service check by class name fails, so
                // repeated clicks do not start it twice.
                if (!BugUtils.isServiceRunning(this@PromptBoardActivity,
                        BaiduTtsService::class.java.name)
                ) {
                    val intent = Intent(this@PromptBoardActivity, BaiduTtsService::class.java)
                    startService(intent)
                }
            } else {
                requestAudioPermission()
            }
        }
        // 匀速滚动
        btnConstantSpeed.setOnClickListener {
            // Switching to constant speed clears the flag and signals isBaidutts false but does
            // not stop the service; onDestroy stops it.
            it.setSelected(true)
            btnSmartPrompt.setSelected(false)
            PromptBoardConfig.isAIpattern = false
            PromptBoardViewModel.isBaidutts.postValue(false)
            // 更新模式描述
            updateModeDescription()
            contentdatabing.tvToast.setText(getString(R.string.closing_ai))
            showCustomToast(contentdatabing.tvToast)
        }

        //口播文字大小
        seekbarTextsize.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvTextsize.setText(progress.toString())
                PromptBoardConfig.textSize = progress.toFloat()
                contentdatabing.textcontext.setTextSize(progress.toFloat() + 15)
            }
        })
        //口播滚动速度
        seekbarPlayspeed.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvPlayspeed.setText(progress.toString())
                // Inverse of the mapping in initParameter: slider 60 stores a delay of 11 ms.
                PromptBoardConfig.scrollSpeed = 71 - progress.toLong()
            }

        })
        //懒人播放
        seekbarLazyplay.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvLazyplay.setText("${progress}秒")
                // Only read when a countdown is built, so after the first countdown a new value
                // has no effect in this screen.
                PromptBoardConfig.delayToplay = progress
            }
        })
        //循环滚动
        btnLoopRoll.setOnCheckedChangeListener { buttonView, isChecked ->
            PromptBoardConfig.loopscroll = isChecked
        }
        //基准线
        btnReference.setOnCheckedChangeListener { buttonView, isChecked ->
            PromptBoardConfig.referenceline = isChecked
            // Saved and applied at once, the same way initParameter applies the saved value on
            // entry.
            contentdatabing.referenceline.setVisibility(if (isChecked) View.VISIBLE else View.INVISIBLE)
        }
        //是否显示高亮
        btnHeightlight.setOnCheckedChangeListener { buttonView, isChecked ->
            PromptBoardConfig.isheightlight = isChecked
            // Both the drawer's highlight controls and the highlight overlay follow the switch.
            layoutHeightlight.setVisibility(if (isChecked) View.VISIBLE else View.INVISIBLE)
            contentdatabing.viewHeightlight.setVisibility(if (isChecked) View.VISIBLE else View.INVISIBLE)
        }
        //高亮区域大小
        seekbarHightlightcontrol.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvHeightlightcontrol.setText(progress.toString())
                PromptBoardConfig.heightlightArea = progress
                // Requests a redraw of the highlight view after the area value changes in the
                // config.
                contentdatabing.viewHeightlight.invalidate()

            }

        })
        //无高亮区域
        seekbarNoneHightlightControl.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvNoneHightlightControl.setText(progress.toString())
                PromptBoardConfig.noheightlightalpha = progress
                contentdatabing.viewHeightlight.invalidate()
            }
        })
    }

    /**
     * @describe 更新模式描述文本
     */
    private fun updateModeDescription() {
        // Called on entry and after each mode button, so the text always matches the saved mode.
        val modeText = if (PromptBoardConfig.isAIpattern) {
            "智能AI模式：台词跟着语速走"
        } else {
            "匀速滚动模式：台词将会匀速滚动"
        }
        settingdatabing.tvModeDescription.setText(modeText)
    }

    /**
     * @describe 请求录音权限
     */
    private fun requestAudioPermission() {
        // The answer arrives in onRequestPermissionsResult with this request code.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.RECORD_AUDIO),
            REQUEST_RECORD_AUDIO_PERMISSION
        )
    }

    /**
     * @describe 权限请求回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_RECORD_AUDIO_PERMISSION -> {
                // grantResults can be empty when the request is interrupted. On denial nothing
                // changes and the mode stays as it was.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-runs the AI-mode click handler, which now finds the permission and
                    // switches modes.
                    settingdatabing.btnSmartPrompt.performClick()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Signals recognition off and stops the service whenever the activity is destroyed,
        // whichever mode was in use.
        PromptBoardViewModel.isBaidutts.postValue(false)
        BugAndroidManager.instance.checkAndStopService(BaiduTtsService::class.java)
    }
}
