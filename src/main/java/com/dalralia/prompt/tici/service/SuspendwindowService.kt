/*
 * Builds and drives a floating teleprompter window through PromptFloat, reacting to
 * FloatWindowViewModel LiveData values and LiveDataBus events. showSuspendwindow inflates the
 * layout and binds the lateinit view fields, so the observers that touch those views need it to
 * have run first. In uniform mode a lazily started coroutine moves the NestedScrollView one pixel
 * per tick. In speech mode, recognized strings are matched in the caption to grey out the read
 * text, and the read offset is posted on "index" to scroll to that line. Minimizing swaps the main
 * window for a small restore window.
 */
package com.dalralia.prompt.tici.service

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalralia.android.douyina.R
import com.dalralia.main.MainActivity
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus
import com.dalralia.prompt.floatkit.PromptFloat
import com.dalralia.prompt.floatkit.enums.ShowPattern
import com.dalralia.prompt.floatkit.utils.DisplayUtils
import com.dalralia.prompt.tici.adapter.CameraAdapter
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.config.FloatWindowConfig
import com.dalralia.prompt.tici.manager.BugAndroidManager
import com.dalralia.prompt.tici.utils.Constants
import com.dalralia.prompt.tici.utils.PromptDisplayCompat
import com.dalralia.prompt.tici.utils.setClickEffect
import com.dalralia.prompt.tici.utils.showCustomToast
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel
import com.dalralia.prompt.tici.widget.CountDownButton
import com.dalralia.prompt.tici.widget.CustomRecyclerView
import com.dalralia.prompt.tici.widget.FrameView
import com.dalralia.prompt.tici.widget.MirrorTextView
import com.dalralia.prompt.tici.widget.ScaleImage

import java.util.ArrayList

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SuspendwindowService : LifecycleService() {
    /**
     * Tag under which the main window is registered with PromptFloat; every show, hide, angle,
     * drag and resize call on that window goes through it.
     */
    internal val suspend = "suspend"
    /**
     * Tag of the small restore window that showminimize creates.
     */
    private val minize = "mininize"

    // 定义用于承载启动coroutine的Job对象
    private var moveJob : Job? = null
    /**
     * Vertical scroll offset in px. The roll loop, the scroll listener and the "index" observer
     * all write it.
     */
    internal var currentHeight = 0//nestedscrollview.getScrollY()滚动到的位置
    /**
     * Measured height of the caption text, refreshed on each pass of the roll loop.
     */
    internal var textHeight = 0
    internal lateinit var contentTextView : MirrorTextView
    private lateinit var ivMoudle: ImageView
    internal lateinit var nestedscrollview: NestedScrollView
    private lateinit var ivFloatClose: ImageView
    internal lateinit var countdown: TextView
    internal lateinit var toastView: TextView
    private lateinit var ivFloatHorizontal: ImageView
    private lateinit var ivFloatRestart: ImageView
    private lateinit var ivFloatPlayPause: ImageView
    private lateinit var ivFloatSetting: ImageView
    private lateinit var ivFloatEye: ImageView
    private lateinit var ivFloatCamera: ImageView
    private lateinit var ivFloatDrag: ScaleImage
    private lateinit var referencelineView: ImageView
    private lateinit var readingAreaView: View
    private lateinit var frameView: FrameView
    private lateinit var controlTop: GridLayout
    private lateinit var controlBottom: RelativeLayout
    private lateinit var cameraRv: CustomRecyclerView

    /**
     * Offset in the caption from which recognized text is searched. A new caption and each new
     * window reset it to 0, and only final results move it forward.
     */
    private var startIndex = 0//需要滚动的文本的起始
    private var endIndex = 0//需要滚动的文本的结束位置,目前整体文本
    /**
     * Read from the manager on every access instead of being cached.
     */
    val captionList: ArrayList<WordModel>
        get() = BugAndroidManager.getInstance().getCaptionList()

    /**
     * The observers are registered once, with the service as lifecycle owner, so they stay active
     * until the service is destroyed.
     */
    override fun onCreate() {
        super.onCreate()
        initObserve()
    }

    private fun initObserve() {
        // A null value is ignored. Every true inflates and shows a new window, rebinding the view
        // fields.
        FloatWindowViewModel.isShowSuspendWindow.observe(this) {//悬浮窗
            it?.let {
                if (it) showSuspendwindow()//启动控制悬浮窗口
                else if(it==false)  dismissSuspendFloatAndSettings()//关闭悬浮窗口
            }
        }

        // Scrolling to 0 also drives currentHeight back to 0 through the scroll listener, so the
        // roll loop restarts from the top.
        FloatWindowViewModel.isScrollToTop.observe(this) {//重新滚动
            nestedscrollview.smoothScrollTo(0,0)
            // At the end the speedRolling(false) observer has already deselected the button, so
            // the click starts the countdown again. A restart while playing keeps playing.
            if(FloatWindowConfig.circulate && !ivFloatPlayPause.isSelected) ivFloatPlayPause.performClick()
        }

        // Toggles PromptFloat's rotation and stores the resulting angle, which the next
        // showSuspendwindow passes to setAngle.
        FloatWindowViewModel.ishorizontal.observe(this) {//调控悬浮窗口
            PromptFloat.setAngle(this, suspend)
            FloatWindowConfig.angle = (PromptFloat.getAngle(suspend))
        }

        FloatWindowViewModel.speedRolling.observe(this){
            // The play button's selected state always mirrors the latest rolling value, including
            // the stops the loop posts itself.
            ivFloatPlayPause.isSelected = it
            if(moveJob==null){
                // The job is built once and only started, never rebuilt. Calling start() on a
                // running job does nothing, so a pause leaves the loop alive; it keeps ticking and
                // only moves while speedRolling is true. textHeight is read on each pass, so a
                // new caption rolls to its own end.
                moveJob = lifecycleScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY) {
                    while (isActive) {//检查协程是否处于活动状态
                        // Read on every pass, so a size or text change takes effect without
                        // restarting the job.
                        textHeight = contentTextView.measuredHeight
                        //每次移动一个像素
                        if(FloatWindowViewModel.speedRolling.value==true&&currentHeight<textHeight){
                            currentHeight++
                            nestedscrollview.scrollTo(0, currentHeight)
                            // Rolling stops at this mark, or at once when a manual scroll or a
                            // text shorter than 400 dp already put currentHeight past it.
                            // Example: textHeight 3000 px with 400 dp = 1200 px stops at 1800.
                            if(currentHeight>=textHeight- DisplayUtils.dp2px(this@SuspendwindowService, 400f))  {
                                // postValue defers the observer to a later main-thread pass, so
                                // the loop finishes this tick before the button is deselected.
                                FloatWindowViewModel.speedRolling.postValue(false)
                                if(FloatWindowConfig.circulate) FloatWindowViewModel.isScrollToTop.postValue(true)
                            }
                        }
                        // Tick length in ms. For example, a scrollSpeed of 10 moves one pixel
                        // every 10 ms, about 100 px per second.
                        delay(FloatWindowConfig.scrollSpeed)
                    }
                }
            }
            if(it){
                // 启动协程
                moveJob?.start()
            }

        }
        // True hides the main window behind the restore window, and false brings it back.
        FloatWindowViewModel.suspendisVisible.observe(this){
            showminimize(it)
        }

        FloatWindowViewModel.textsize.observe(this){
            // The stored size is an offset from 15. For example, a stored 5 gives 20 sp, the
            // default unit of setTextSize.
            contentTextView.setTextSize((15+it).toFloat())
            // The frame redraw is posted 100 ms later, on a later main-looper pass than the size
            // change.
            Handler(Looper.getMainLooper()).postDelayed({ frameView.invalidate() },100)
        }

        FloatWindowViewModel.textcolor.observe(this){
            contentTextView.setTextColor(it)
            frameView.invalidate()
        }

       FloatWindowViewModel.transparence.observe(this){
           // Scales the stored transparency to a drawable alpha. For example, 40 gives 180 out of
           // 255.
           PromptFloat.getFloatView(suspend)?.background?.alpha = (it*4.5).toInt()
       }

        FloatWindowViewModel.captionText.observe(this){
            contentTextView.text = it
            FloatWindowConfig.captionText = it
            // Recognition restarts its search from the beginning of the new text.
            startIndex = 0
        }

        FloatWindowViewModel.clearMode.observe(this){
            initClearModeView(it)
        }

        FloatWindowViewModel.referenceline.observe(this){
            // One text line plus twice the top padding. For example, lineHeight 60 and padding 10
            // give 80 px, with the line placed 80 px below the top controls.
            val lineHeight = contentTextView.lineHeight + 2*contentTextView.extendedPaddingTop
            referencelineView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lineHeight)
            (referencelineView.layoutParams as RelativeLayout.LayoutParams).topMargin = controlTop.height + lineHeight
            // Saved so the next showSuspendwindow sizes the line the same way.
            FloatWindowConfig.referencehight = lineHeight
            referencelineView.visibility = if(it)  View.VISIBLE else View.INVISIBLE
        }

        FloatWindowViewModel.playMode.observe(this){
            // Both branches end with the play button deselected and the frame and reading area
            // redrawn.
            when(it){
                Constants.PLAYMODE_DEFAULT ->{// 匀速滚动模式
                    ivMoudle.isSelected = false
                    // Reading area height is readingAreas × 4 dp. For example, 25 gives 100 dp.
                    readingAreaView.layoutParams.height = DisplayUtils.dp2px(this, FloatWindowConfig.readingAreas*4.0f)
                    FloatWindowViewModel.isBaidutts.postValue(false)
                    toastView.text = getString(R.string.closing_ai)
                    showCustomToast(toastView)

                }
                FloatWindowConfig.PLAYMODE_BAIDU ->{
                    ivMoudle.isSelected = true
                    // Speech mode uses no reading area band, so it collapses to 0.
                    readingAreaView.layoutParams.height = 0
                    FloatWindowViewModel.speedRolling.postValue(false)//停止匀速
                    // 检查并启动TTS服务
                    BugAndroidManager.getInstance().checkAndStartService(BaiduTtsService::class.java)
                }
            }
            ivFloatPlayPause.isSelected = false
            frameView.invalidate()
            readingAreaView.requestLayout()
        }

        FloatWindowViewModel.readingArea.observe(this){
            // Same 4 dp per unit scale as the play mode observer.
            readingAreaView.layoutParams?.height = DisplayUtils.dp2px(this, it.toFloat()*4)
            readingAreaView.requestLayout()
        }

        // Interim and final recognition results are acted on only while speech mode is selected.
        LiveDataBus.getInstance().with("baidu_temp",String::class.java).observe(this, Observer {
            Log.d("SuspendwindowService", "Received baidu_temp: $it, playMode=${FloatWindowConfig.playMode}, PLAYMODE_BAIDU=${FloatWindowConfig.PLAYMODE_BAIDU}")
            if (FloatWindowConfig.playMode==FloatWindowConfig.PLAYMODE_BAIDU) baidutts(0,it)
        })
        LiveDataBus.getInstance().with("baidu_result",String::class.java).observe(this, Observer {
            Log.d("SuspendwindowService", "Received baidu_result: $it, playMode=${FloatWindowConfig.playMode}")
            if (FloatWindowConfig.playMode==FloatWindowConfig.PLAYMODE_BAIDU) baidutts(1,it)
        })
        LiveDataBus.getInstance().with("index",Int::class.java).observe(this, Observer {
           val line = contentTextView.layout.getLineForOffset(it)
            currentHeight = (line-1)*contentTextView.lineHeight
            nestedscrollview.smoothScrollTo(0,currentHeight,1500)
        })
    }


    /**
     * Returns early when the main window isn't shown. Otherwise it greys the text from 0 to an end
     * computed by baiduttsIndex over the unread part. Interim results add a relative end to
     * startIndex, while final results use the absolute startIndex the helper returns.
     */
    private fun  baidutts(sign:Int, string: String) {
        PromptFloat.getFloatView(suspend)?:return
        endIndex = contentTextView.text.toString().length
        var spanText:SpannableString = SpannableString(contentTextView.text)
        val color = Color.parseColor("#AAAAAA")
        when(sign){
            0->{
                // Example: startIndex 10, unread text "hello world" and interim "world". The match
                // ends at 6 + 5 = 11, so characters 0 to 21 are greyed.
                spanText.setSpan(ForegroundColorSpan(color),0,startIndex+baiduttsIndex(sign,string,contentTextView.text.toString().substring(startIndex,endIndex)),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            1->{
                spanText.setSpan(ForegroundColorSpan(color),0,baiduttsIndex(sign,string,contentTextView.text.toString().substring(startIndex,endIndex)),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        contentTextView.setText(spanText)
    }

    /**
     * For sign 0 it returns the end of the first match relative to content, or 0 if there is none,
     * without changing startIndex or posting. For sign 1 it moves startIndex past the match, posts
     * it and returns it. For example, startIndex 10 with a 5-character match at 6 becomes 21. Any
     * other sign posts and returns startIndex unchanged.
     */
    private fun  baiduttsIndex(sign:Int, string: String, content: String):Int{
        when(sign){
            0 ->{
                // 临时结果只返回相对位置，不移动起始位置
                val index = content.indexOf(string)
                return if(index>=0) index + string.length else 0
            }
            1 ->{
                val index = content.indexOf(string)
                if(index>=0) startIndex += index + string.length
            }
        }
        //发送已读位置
        LiveDataBus.getInstance().with("index",Int::class.java).postValue(startIndex)

        return  startIndex
    }


    private fun dismissSuspendFloatAndSettings() {
        // Removes the main, settings and restore windows by tag.
        PromptFloat.dismiss(suspend)
        PromptFloat.dismiss("setting")
        PromptFloat.dismiss(minize)
        // Closing also clears the TTS flag and stops rolling, so neither carries over into the next show.
        FloatWindowViewModel.isBaidutts.postValue(false)  // 重置TTS启动标志
        FloatWindowViewModel.speedRolling.postValue(false)
    }

    private fun showSuspendwindow() {
        // Each call inflates a fresh view and rebinds all view fields, so later observer calls act
        // on the newest window.
        val customView = LayoutInflater.from(this).inflate(R.layout.float_suspendwindow, null, false)
        ivFloatClose = customView.findViewById(R.id.iv_float_close)
        ivFloatHorizontal = customView.findViewById(R.id.iv_float_horizontal)
        ivFloatRestart = customView.findViewById(R.id.iv_float_restart)
        ivFloatCamera = customView.findViewById(R.id.iv_float_camera)
        ivFloatEye = customView.findViewById(R.id.iv_float_eye)
        ivFloatSetting = customView.findViewById(R.id.iv_float_setting)
        ivMoudle = customView.findViewById(R.id.iv_check_moudle)
        ivFloatPlayPause = customView.findViewById(R.id.iv_float_play_pause)
        contentTextView = customView.findViewById(R.id.tv_text)
        nestedscrollview = customView.findViewById(R.id.nestedscrollview)
        ivFloatDrag = customView.findViewById(R.id.iv_float_drag)
        referencelineView = customView.findViewById(R.id.referenceline)
        readingAreaView = customView.findViewById(R.id.reading_area_view)
        frameView = customView.findViewById(R.id.frameview)
        controlTop = customView.findViewById(R.id.gridlayout_control)
        controlBottom = customView.findViewById(R.id.bottom_control)
        countdown = customView.findViewById(R.id.tv_countdown)
        cameraRv = customView.findViewById(R.id.rv_camera)
        toastView = customView.findViewById(R.id.tv_toast)

        // Size and angle come from config values that the resize listener and the rotation
        // observer keep updated, so a reopened window keeps them.
        PromptFloat.with(applicationContext)
            .setTag(suspend)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(true)
            .setGravity(Gravity.CENTER_HORIZONTAL,0,100)
            .setAnimator(null)
            .setWidthHeight(FloatWindowConfig.floatWidth.toInt(), FloatWindowConfig.floatHeight.toInt())
            .setAngle(FloatWindowConfig.angle)
            .setLayout(customView) { viewHolder ->
                ivFloatClose.setClickEffect()
                ivFloatHorizontal.setClickEffect()
                ivFloatRestart.setClickEffect()
                ivFloatCamera.setClickEffect()
                ivFloatEye.setClickEffect()
                ivFloatSetting.setClickEffect()
                ivMoudle.setClickEffect()
                ivFloatPlayPause.setClickEffect()

                ivFloatClose.setOnClickListener {
                    // Posting false closes the windows through the observer. Starting an activity
                    // from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    FloatWindowViewModel.isShowSuspendWindow.postValue(false)
                    startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                ivFloatHorizontal.setOnClickListener { FloatWindowViewModel.ishorizontal.postValue(true) }
                ivFloatRestart.setOnClickListener { FloatWindowViewModel.isScrollToTop.postValue(true) }
                ivFloatCamera.setOnClickListener {
                    // Each tap toggles visibility and sets a new adapter and layout manager
                    // whether the list is being shown or hidden.
                    cameraRv.visibility = if(cameraRv.visibility== View.VISIBLE) View.INVISIBLE else View.VISIBLE
                    cameraRv.adapter = CameraAdapter(this)
                    cameraRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }
                ivFloatEye.setOnClickListener { FloatWindowViewModel.suspendisVisible.postValue(true) }
                ivFloatSetting.setOnClickListener {FloatWindowViewModel.isShowSettingWindow.postValue(true) }
                ivMoudle.isSelected = FloatWindowConfig.playMode ==FloatWindowConfig.PLAYMODE_BAIDU
                // The mode icon opens the settings window like the settings button; its selected
                // state only shows whether speech mode is active.
                ivMoudle.setOnClickListener {FloatWindowViewModel.isShowSettingWindow.postValue(true)  }

                if(FloatWindowConfig.referenceline) referencelineView.visibility = View.VISIBLE
                else referencelineView.visibility = View.INVISIBLE

                // Uses the stored reference line height, the same height the referenceline
                // observer computes.
                referencelineView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FloatWindowConfig.referencehight)
                (referencelineView.layoutParams as RelativeLayout.LayoutParams).topMargin = controlTop.height + FloatWindowConfig.referencehight
                readingAreaView.layoutParams?.height = DisplayUtils.dp2px(this, FloatWindowConfig.readingAreas.toFloat()*4)
                // When not selected, a 3-second countdown runs, then rolling or speech starts
                // according to the mode and the button becomes selected. When selected, the active
                // mode is stopped and the button is deselected at once.
                ivFloatPlayPause.setOnClickListener { v: View ->
                    if (!v.isSelected) {
                        countdown.visibility = View.VISIBLE
                        val countDownButton = CountDownButton(countdown, "3", "", 3, 1)
                        countDownButton.start()
                        countDownButton.setOnFinishListener(object : CountDownButton.OnFinishListener {
                            override fun finish() {
                                when(FloatWindowConfig.playMode){
                                    Constants.PLAYMODE_DEFAULT ->  FloatWindowViewModel.speedRolling.postValue(true)
                                    FloatWindowConfig.PLAYMODE_BAIDU ->{
                                        FloatWindowViewModel.isBaidutts.postValue(true)
                                        toastView.text = getString(R.string.opening_ai)
                                        showCustomToast(toastView)
                                    }
                                }
                                // Reapplies clear mode after starting, so the control bars hide if
                                // it is enabled.
                                initClearModeView(FloatWindowConfig.clearMode)
                                countdown.visibility = View.GONE
                                v.isSelected = true
                            }
                        })
                    } else {
                        when(FloatWindowConfig.playMode){
                            Constants.PLAYMODE_DEFAULT ->{
                                FloatWindowViewModel.speedRolling.postValue(false)  // 停止匀速
                            }
                            FloatWindowConfig.PLAYMODE_BAIDU ->{
                                FloatWindowViewModel.isBaidutts.postValue(false)  // 关闭TTS标志
                            }
                        }
                        v.isSelected = false
                    }
                }

                // Dragging of the window is off while a finger is on the text and turns back on at
                // up or cancel, so swipes scroll the text instead of moving the window. Returning
                // false lets scrolling and clicks still get the event.
                contentTextView.setOnTouchListener { _, event: MotionEvent? ->
                    PromptFloat.dragEnable(event?.action == MotionEvent.ACTION_UP||event?.action == MotionEvent.ACTION_CANCEL,suspend)
                    false
                }

                contentTextView.setOnClickListener {
                    // Tapping the text shows the control bars again without changing the stored
                    // clear mode setting.
                    initClearModeView(false)
                }

                // Gives the window a background with 12 dp rounded corners in the configured
                // color.
                val drawable = GradientDrawable()
                drawable.cornerRadius =
                    PromptDisplayCompat.dpToPx(this@SuspendwindowService, 12f)
                //给 ViewGroup 的背景设置颜色和圆角
                drawable.setColor(FloatWindowConfig.floatBackgroundColor.toInt())
                viewHolder.background = drawable

                nestedscrollview.setOnScrollChangeListener(object :View.OnScrollChangeListener{
                    override fun onScrollChange(
                        v: View,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                    ) {
                        // Follows every scroll, user or programmatic, so rolling resumes from
                        // wherever the text was left.
                        currentHeight = scrollY
                    }
                })

                //根据辅助类 ScaleImage 中回调，更改尺寸大小
                ivFloatDrag.setOnScaledListener(object :ScaleImage.OnScaledListener{
                    // In directions 1 and 3 the x and y deltas are swapped between width and
                    // height. Each dimension changes only if the new value stays within [min,
                    // max). For example, width 600, delta 20, min 300 and max 1000 give 620.
                    override fun onScaled(x: Float, y: Float, event: MotionEvent) {
                        var params = PromptFloat.getParams(suspend)?: return
                        var parentviewDrection = PromptFloat.getParentviewDrection(suspend)
                        when (parentviewDrection) {
                            1, 3 ->{
                                //这里宽度和高度都根据设置的最大最小值来判断,在范围内才可以缩放
                                if (FloatWindowConfig.DEFAUTL_MIN_WIDTH.toInt() <= params.width + y.toInt() && params.width + y.toInt() < FloatWindowConfig.DEFAUTL_MAX_WIDTH) {
                                    params.width = params.width + y.toInt()
                                }
                                if (FloatWindowConfig.DEFAUTL_MIN_HEIGHT.toInt() <= params.height + x.toInt() && params.height + x.toInt() < FloatWindowConfig.DEFAUTL_MAX_HEIGHT.toInt()) {
                                    params.height = params.height + x.toInt()
                                }
                            }
                            0, 2 -> {
                                //这里宽度和高度都根据设置的最大最小值来判断,在范围内才可以缩放
                                if (FloatWindowConfig.DEFAUTL_MIN_WIDTH.toInt() <= params.width + x.toInt() && params.width + x.toInt() < FloatWindowConfig.DEFAUTL_MAX_WIDTH) {
                                    params.width = params.width + x.toInt()
                                }
                                if (FloatWindowConfig.DEFAUTL_MIN_HEIGHT.toInt() <= params.height + y.toInt() && params.height + y.toInt() < FloatWindowConfig.DEFAUTL_MAX_HEIGHT.toInt()) {
                                    params.height = params.height + y.toInt()
                                }
                            }
                        }
                        // Stored so the next window opens at this size.
                        FloatWindowConfig.floatWidth = params.width.toFloat();FloatWindowConfig.floatHeight = params.height.toFloat()
                        Log.i("floating", "updatefloatsize==before=x&y=======" + params.x + "========" + params.y)
                        Log.i("floating", "updatefloatsize==before=width&height=======" + params.width + "========" + params.height)
                        PromptFloat.updateFloat(suspend,params.x, params.y, params.width, params.height)
                    }
                })

                // Applies the stored text settings and resets both read offset and scroll, since
                // this is a new window.
                contentTextView.setTextSize((15+FloatWindowConfig.textSize).toFloat())
                contentTextView.setTextColor(FloatWindowConfig.textColor)
                contentTextView.text = BugAndroidManager.getInstance().getSelectedCaptionOrFirst()?.content ?: ""
                startIndex = 0
                currentHeight = 0
                frameView.invalidate()
                // Same transparency scale as the transparence observer.
                PromptFloat.getFloatView(suspend)?.background?.alpha = (FloatWindowConfig.alpha *4.5).toInt()
            }
            .show()
    }



    /**
     * The restore window is inflated on the first minimize only, and later minimizes just show it
     * again.
     */
    private fun showminimize(showmin:Boolean) {
        if(showmin){
            when(PromptFloat.getFloatView(minize)){
                null ->{
                    val customView = LayoutInflater.from(this).inflate(R.layout.float_suspend_mininize, null, false)
                    PromptFloat.with(applicationContext)
                        .setTag(minize)
                        .setShowPattern(ShowPattern.ALL_TIME)
                        .setDragEnable(true)
                        .setLocation(1200, 100)
                        .setAnimator(null)
                        .setLayout(customView) {
                            var minimize = it.findViewById<ImageView>(R.id.minimize)
                            minimize.setClickEffect()
                            minimize.setOnClickListener {
                                // Posting false restores the main window through the
                                // suspendisVisible observer.
                                FloatWindowViewModel.suspendisVisible.postValue(false)
                            }
                        }
                        .show()
                }else ->{
                    PromptFloat.show(minize)
                }
            }
            PromptFloat.hide(suspend)
        }else{
            PromptFloat.show(suspend)
            PromptFloat.hide(minize)
        }
    }

    /**
     * Hides or shows both control bars together.
     */
    internal fun initClearModeView(ischecked:Boolean){
        if(ischecked){
            controlTop.visibility = View.GONE
            controlBottom.visibility = View.GONE
        }else{
            controlTop.visibility = View.VISIBLE
            controlBottom.visibility = View.VISIBLE
        }
    }
}
