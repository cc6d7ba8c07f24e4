/*
 * Shows a full-width floating settings panel anchored to the bottom of the screen, with three
 * tabs: text display and play mode, camera and reading options, and a paged caption list. The
 * panel is shown, hidden and refreshed in response to FloatWindowViewModel LiveData. Each tab's
 * content view is inflated once, kept in a field, re-bound from FloatWindowConfig every time its
 * tab is selected, and swapped into one shared FrameLayout. Every control change is written to
 * FloatWindowConfig and, for most controls, also posted to a FloatWindowViewModel LiveData.
 */
package com.dalralia.prompt.tici.service

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleService
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalralia.android.douyina.R
import com.dalralia.prompt.PromptCaptionRefreshEmitter
import com.dalralia.prompt.floatkit.PromptFloat
import com.dalralia.prompt.floatkit.enums.ShowPattern
import com.dalralia.prompt.tici.adapter.CaptionAdapter
import com.dalralia.prompt.tici.adapter.FloatWindowColorsAdapter
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.config.FloatWindowConfig
import com.dalralia.prompt.tici.dialog.AudioPermissionDialog
import com.dalralia.prompt.tici.manager.BugAndroidManager
import com.dalralia.prompt.tici.utils.BugUtils
import com.dalralia.prompt.tici.utils.Constants
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel
import com.dalralia.utils.permission.PermissionCompat
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

class BottomSettingService : LifecycleService() {
    /**
     * Cached content for tab 0, with cameraview and captionView holding tabs 1 and 2. All three
     * are cleared when a new panel is built, so that panel inflates fresh ones.
     */
    var floatview:View? = null
    var cameraview:View? = null
    var captionView: View? = null
    /**
     * Both this and settingBottomFrame are set inside the setLayout callback, so the caption
     * refresh observer can rebuild tab 2 without the panel's view.
     */
    private var settingTabLayout: TabLayout? = null
    private var settingBottomFrame: FrameLayout? = null
    /** Material 主题样式：仅用于悬浮窗布局的 [inflate]，不影响 Activity。 */
    private val themedContext by lazy {
        ContextThemeWrapper(this, R.style.Base_Theme_BugAndroidApp)
    }
    private val tag="setting"
    /**
     * Zero-based caption page shared by the page buttons, updatePaginationUi and CaptionAdapter.
     * Binding tab 2 resets it to the page that holds the selected caption.
     */
    private var captionPageIndex = 0
    private val captionPageSize = 12

    override fun onCreate() {
        super.onCreate()
        // The service is the LifecycleOwner for these observers, so they stop delivering once the
        // service is destroyed.
        initObserve()

    }

    private fun initObserve() {
        // The emitted value is ignored. An existing panel with this tag is shown again with its
        // cached tab views, and a new panel is built only when none exists.
        FloatWindowViewModel.isShowSettingWindow.observe(this){
            if (PromptFloat.getFloatView(tag)!=null){
                PromptFloat.show(tag)
            }else{
                showsettingfloat()
            }
        }
        // Any emission hides the panel, whatever its value. Hiding keeps the float and its cached
        // views, so the next show request reuses them.
        FloatWindowViewModel.settingisVisible.observe(this){
            PromptFloat.hide(tag)
        }
        // The refresh spinner is stopped first in every case. Tab 2 is rebuilt only when it is the
        // selected tab and the panel exists; the rebuild reads the caption list again and moves to
        // the page of the selected caption.
        FloatWindowViewModel.captionListRefreshTick.observe(this) {
            captionView?.findViewById<SwipeRefreshLayout>(R.id.swipe_caption)?.isRefreshing = false
            val tabLayout = settingTabLayout ?: return@observe
            if (tabLayout.selectedTabPosition != 2) return@observe
            val fl = settingBottomFrame ?: return@observe
            if (PromptFloat.getFloatView(tag) != null) {
                tabSelectPosition(2, fl)
            }
        }
        FloatWindowViewModel.promptCaptionRefreshFinished.observe(this) {
            captionView?.findViewById<SwipeRefreshLayout>(R.id.swipe_caption)?.isRefreshing = false
        }
        // The new id is stored in FloatWindowConfig before the whole caption list is redrawn, so
        // rows bound during the redraw read the new value.
        FloatWindowViewModel.captionId.observe(this){
            FloatWindowConfig.captionId = it
            //刷新RecyclerView的Adapter
            captionView?.findViewById<RecyclerView>(R.id.rv_caption)?.adapter?.notifyDataSetChanged()

        }
    }

    companion object {
        private fun updateModeDescription(tv: TextView?) {
            // A null view is skipped, because tab 0 looks the description up with safe calls.
            if (tv == null) return
            // Only PLAYMODE_BAIDU shows the smart-mode text. Any other value, including unknown ones,
            // shows the constant-speed text.
            tv.text = if (FloatWindowConfig.playMode == FloatWindowConfig.PLAYMODE_BAIDU) {
                "智能AI模式：台词跟着语速走"
            } else {
                "匀速滚动模式：台词将会匀速滚动"
            }
        }

        /**
         * Ceiling division, with an empty list counted as one page. Example: 25 captions give (25
         * + 11) / 12 = 3 pages, and 24 captions give 35 / 12 = 2.
         */
        private fun totalPages(list: ArrayList<WordModel>, service: BottomSettingService): Int {
            if (list.isEmpty()) return 1
            val n = list.size
            val ps = service.captionPageSize
            return (n + ps - 1) / ps
        }

        /**
         * Refreshes the page indicator and the enabled state of both buttons. Example: 25 captions
         * on page index 2 show 3 of 3, with Previous enabled and Next disabled because 2 < 2 is
         * false.
         */
        private fun updatePaginationUi(
            service: BottomSettingService,
            tvPage: TextView?,
            btnPrev: TextView?,
            btnNext: TextView?,
            list: ArrayList<WordModel>
        ) {
            val total = totalPages(list, service).coerceAtLeast(1)
            // The one-based page is capped at the total, so the indicator never shows a page past
            // the end.
            val current = (service.captionPageIndex + 1).coerceAtMost(total)
            tvPage?.text = service.getString(R.string.caption_page_indicator, current, total)
            btnPrev?.isEnabled = service.captionPageIndex > 0
            btnNext?.isEnabled = service.captionPageIndex < total - 1
        }
    }

    /**
     * Runs only when no float with this tag exists. Every cached view and reference is cleared
     * first, so no view from an earlier panel is attached to the new frame.
     */
    private fun showsettingfloat() {
        floatview = null
        cameraview = null
        captionView = null
        settingBottomFrame = null
        settingTabLayout = null
        // The layout is inflated through themedContext because TabLayout and SwitchCompat need an
        // AppCompat or Material theme, and a Service context has none.
        val inflate = LayoutInflater.from(themedContext).inflate(R.layout.float_suspend_setting, null, false)
        val iv_setting_close = inflate.findViewById<ImageView>(R.id.iv_setting_close)
        // The tag must match the one used by show, hide and getFloatView in this class, or the
        // panel could not be found again.
        val builder =PromptFloat.with(applicationContext)
            .setTag(tag)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setDragEnable(false)
            .setGravity(Gravity.BOTTOM)
            .setAngle(FloatWindowConfig.angle)
            .setAnimator(null)
            .setMatchParent(true, false)
        // The tab layout and the frame are saved for the refresh observer before any tab is bound.
        builder.setLayout(inflate){ view ->
            val framelayout = view.findViewById<FrameLayout>(R.id.framelayout)
            settingBottomFrame = framelayout
            val tablayout = view.findViewById<TabLayout>(R.id.tab_layout)
            settingTabLayout = tablayout
            iv_setting_close.setOnClickListener {
                FloatWindowViewModel.settingisVisible.postValue(true)
            }

            // Tab 0 is bound here because the selection listener reacts only to later changes in
            // the selected tab. Reselecting a tab does nothing.
            tabSelectPosition(0, framelayout)
            tablayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tabSelectPosition(tab.getPosition(),framelayout)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
        }.show()
    }

    /**
     * A View can have only one parent, and addView throws if the child is still attached
     * somewhere. A cached tab view can still be inside a previous frame.
     */
    private fun removeFromParentIfNeeded(child: View?) {
        (child?.parent as? ViewGroup)?.removeView(child)
    }

    /**
     * Positions other than 0, 1 and 2 do nothing. Each call loads the saved config into the
     * controls and replaces their listeners before the content is swapped in.
     */
    fun tabSelectPosition(position: Int, framelayout: FrameLayout) {
        when (position) {
            0 -> {
                if (floatview==null){
                    floatview = LayoutInflater.from(themedContext).inflate(R.layout.fragment_float_setting, null, false)
                }
                val seekbar_textisze = floatview?.findViewById<SeekBar>(R.id.seekbar_textisze)
                val seekbar_alpha = floatview?.findViewById<SeekBar>(R.id.seekbar_alpha)
                val seekbar_scroll_speed = floatview?.findViewById<SeekBar>(R.id.seekbar_scroll_speed)
                val tv_textsize = floatview?.findViewById<TextView>(R.id.tv_textsize)
                val tv_speed = floatview?.findViewById<TextView>(R.id.tv_speed)
                val tv_alpha = floatview?.findViewById<TextView>(R.id.tv_alpha)
                val rv_colors = floatview?.findViewById<RecyclerView>(R.id.rv_colors)
                val btnSmartPrompt = floatview?.findViewById<TextView>(R.id.btn_smart_prompt)
                val btnConstantSpeed = floatview?.findViewById<TextView>(R.id.btn_constant_speed)
                val tvModeDescription = floatview?.findViewById<TextView>(R.id.tv_mode_description)
                //恢复播放模式状态
                if (FloatWindowConfig.playMode == Constants.PLAYMODE_DEFAULT) {
                    btnConstantSpeed?.isSelected = true
                    btnSmartPrompt?.isSelected = false
                } else if (FloatWindowConfig.playMode == FloatWindowConfig.PLAYMODE_BAIDU) {
                    btnConstantSpeed?.isSelected = false
                    btnSmartPrompt?.isSelected = true
                    // Restoring smart mode also starts BaiduTtsService when a service with that
                    // class name is not already running.
                    if (!BugUtils.isServiceRunning(this,BaiduTtsService::class.java.name)){
                        startService(Intent(this, BaiduTtsService::class.java))
                    }
                }
                updateModeDescription(tvModeDescription)

                // Smart mode needs RECORD_AUDIO. Without it only the permission dialog is shown,
                // and the mode and buttons stay unchanged.
                btnSmartPrompt?.setOnClickListener {

                    // 检查录音权限
                    if (PermissionCompat.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                        // The config is updated at once. postValue delivers to observers later, on
                        // the main thread.
                        FloatWindowConfig.playMode = FloatWindowConfig.PLAYMODE_BAIDU
                        FloatWindowViewModel.playMode.postValue(FloatWindowConfig.PLAYMODE_BAIDU)
                        
                        // 更新按钮状态: 智能AI模式选中, 匀速滚动模式取消
                        btnConstantSpeed?.isSelected = false
                        btnSmartPrompt?.isSelected =true
                        
                        // 实时更新功能描述
                        updateModeDescription(tvModeDescription)
                        if (!BugUtils.isServiceRunning(this,BaiduTtsService::class.java.name)){
                            startService(Intent(this, BaiduTtsService::class.java))
                        }
                    } else {
                        // 没有录音权限，显示权限申请弹窗
                        AudioPermissionDialog(this, true).show()
                    }
                }

                btnConstantSpeed?.setOnClickListener {
                    // Switching to constant speed does not stop BaiduTtsService.
                    FloatWindowConfig.playMode = Constants.PLAYMODE_DEFAULT
                    FloatWindowViewModel.playMode.postValue(Constants.PLAYMODE_DEFAULT)
                    
                    // 更新按钮状态: 匀速滚动模式选中, 智能AI模式取消
                    btnConstantSpeed.isSelected = true
                    btnSmartPrompt?.isSelected =false
                    
                    // 实时更新功能描述
                    updateModeDescription(tvModeDescription)
                }

                // 初始化字体大小
                val textSize = FloatWindowConfig.textSize
                seekbar_textisze?.progress = textSize
                tv_textsize?.text = textSize.toString()

                // 初始化滚动速度（注意：这里做了倒序处理）
                val speedProgress = 71 - FloatWindowConfig.scrollSpeed

                tv_speed?.text = speedProgress.toString()
                seekbar_scroll_speed?.progress = speedProgress.toInt()

                val alpha = FloatWindowConfig.alpha
                tv_alpha?.text=alpha.toString()
                seekbar_alpha?.progress=alpha
               seekbar_textisze?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                   override fun onProgressChanged(
                       seekBar: SeekBar?,
                       progress: Int,
                       fromUser: Boolean
                   ) {
                       // Progress below 1 is pushed back to 1. Setting it calls this listener
                       // again with 1, and that call posts and stores the value, so 1 is the
                       // lowest value saved.
                       if (progress < 1) {
                           seekBar?.progress = 1
                           return
                       }
                       tv_textsize?.text = progress.toString()
                       FloatWindowViewModel.textsize.postValue(progress)
                       FloatWindowConfig.textSize = progress
                   }

                   override fun onStartTrackingTouch(seekBar: SeekBar) {}
                   override fun onStopTrackingTouch(p0: SeekBar?) {
                   }
               })

               seekbar_scroll_speed?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                   override fun onProgressChanged(
                       seekBar: SeekBar?,
                       progress: Int,
                       fromUser: Boolean
                   ) {
                       if (progress < 1) {
                           seekBar?.progress = 1
                           return
                       }
                       tv_speed?.text = progress.toString()
                       // Same reverse mapping as the restore step. Example: the lowest progress,
                       // 1, stores 70.
                       FloatWindowViewModel.scrollSpeed.postValue((71 - progress).toLong())
                       FloatWindowConfig.scrollSpeed = (71 - progress).toLong()
                   }

                   override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                   override fun onStopTrackingTouch(seekBar: SeekBar?) {}
               })
               seekbar_alpha?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                   override fun onProgressChanged(
                       seekBar: SeekBar?,
                       progress: Int,
                       fromUser: Boolean
                   ) {
                       // Same lower bound of 1 as the other sliders, so the saved alpha is never
                       // 0.
                       if (progress < 1) {
                           seekBar?.progress = 1
                           return
                       }
                       tv_alpha?.text = progress.toString()
                       FloatWindowViewModel.transparence.postValue(progress)
                       FloatWindowConfig.alpha = progress
                   }

                   override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                   override fun onStopTrackingTouch(seekBar: SeekBar?) {}
               })
                // A new colors adapter is created on every binding, with one entry per string in
                // R.array.textcolors.
                rv_colors?.adapter = FloatWindowColorsAdapter(this, resources.getStringArray(R.array.textcolors))
                rv_colors?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

                // Clears the previous tab's content, then detaches this view from any other parent
                // before adding it.
                framelayout.removeAllViews()
                removeFromParentIfNeeded(floatview)
                framelayout.addView(floatview)
            }
           1 -> {
                if (cameraview==null){
                    cameraview = LayoutInflater.from(themedContext).inflate(R.layout.fragment_camera_setting, null, false)
                }
               val seekbar_reading_area = cameraview?.findViewById<SeekBar>(R.id.seekbar_reading_area)
               val tv_reading_area = cameraview?.findViewById<TextView>(R.id.tv_reading_area)
               val switchbtn1 = cameraview?.findViewById<SwitchCompat>(R.id.switchbtn1)
               val switchbtn2 = cameraview?.findViewById<SwitchCompat>(R.id.switchbtn2)
               val switchbtn3 = cameraview?.findViewById<SwitchCompat>(R.id.switchbtn3)
                // The loop switch can be changed only in constant-speed mode (PLAYMODE_DEFAULT). It
                // still shows the saved value in smart mode.
                switchbtn2?.isEnabled=FloatWindowConfig.playMode==Constants.PLAYMODE_DEFAULT
                // Checked states are set before the new listeners are attached.
                switchbtn2?.isChecked=FloatWindowConfig.circulate
                switchbtn3?.isChecked=FloatWindowConfig.referenceline
                switchbtn1?.isChecked=FloatWindowConfig.clearMode
               val  progress=FloatWindowConfig.readingAreas
               seekbar_reading_area?.progress=progress
               tv_reading_area?.text=progress.toString()
               switchbtn1?.setOnCheckedChangeListener { _, isChecked ->
                   FloatWindowViewModel.clearMode.postValue(isChecked)
                   FloatWindowConfig.clearMode=isChecked
               }
                // Unlike the other switches, the loop setting is only stored in config and is not
                // posted to the ViewModel.
                switchbtn2?.setOnCheckedChangeListener { _, isChecked ->
                   FloatWindowConfig.circulate=isChecked
                }
                switchbtn3?.setOnCheckedChangeListener { _, isChecked ->
                    FloatWindowViewModel.referenceline.postValue(isChecked)
                    FloatWindowConfig.referenceline=isChecked
                }
               seekbar_reading_area?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                   override fun onProgressChanged(
                       seekBar: SeekBar?,
                       progress: Int,
                       fromUser: Boolean
                   ) {
                       // No lower bound applies here, so a reading area of 0 is stored and posted.
                       tv_reading_area?.text = progress.toString()
                       FloatWindowViewModel.readingArea.postValue(progress)
                       FloatWindowConfig.readingAreas = progress
                   }

                   override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                   override fun onStopTrackingTouch(seekBar: SeekBar?) {}
               })
               framelayout.removeAllViews()
               removeFromParentIfNeeded(cameraview)
               framelayout.addView(cameraview)
            }
            2 -> {
                if (captionView==null){
                    captionView = LayoutInflater.from(themedContext).inflate(R.layout.fragment_switch_over_reading, null, false)
                }
                // The page opens on the first selected caption, or on item 0 when none is
                // selected. Example: selected index 13 gives page 13 / 12 = 1, which covers items
                // 12 to 23 and shows as page 2.
                val captionList = BugAndroidManager.getInstance().getCaptionList()
                val selectedIndex = captionList.indexOfFirst { it.isSelected }.coerceAtLeast(0)
                captionPageIndex = if (captionList.isEmpty()) 0 else selectedIndex / captionPageSize
                val tv_caption_page = captionView?.findViewById<TextView>(R.id.tv_caption_page)
                val btn_caption_prev = captionView?.findViewById<TextView>(R.id.btn_caption_prev)
                val btn_caption_next = captionView?.findViewById<TextView>(R.id.btn_caption_next)
                // The adapter gets the whole list plus the page index and size. The page buttons
                // change only its pageIndex and then redraw it.
                val adapter = CaptionAdapter(this@BottomSettingService, captionList, captionPageIndex, captionPageSize)
                updatePaginationUi(this, tv_caption_page, btn_caption_prev, btn_caption_next, captionList)
                // Both buttons use the caption list read during this binding. A later refresh
                // rebinds tab 2, which reads the list again and replaces these listeners.
                btn_caption_prev?.setOnClickListener {
                    if (captionPageIndex > 0) {
                        captionPageIndex--
                        adapter.pageIndex = captionPageIndex
                        adapter.notifyDataSetChanged()
                        updatePaginationUi(this, tv_caption_page, btn_caption_prev, btn_caption_next, captionList)
                    }
                }
                btn_caption_next?.setOnClickListener {
                    // These bounds checks match the enabled state set by updatePaginationUi, so
                    // the page index stays between 0 and total − 1.
                    val total = totalPages(captionList, this)
                    if (captionPageIndex < total - 1) {
                        captionPageIndex++
                        adapter.pageIndex = captionPageIndex
                        adapter.notifyDataSetChanged()
                        updatePaginationUi(this, tv_caption_page, btn_caption_prev, btn_caption_next, captionList)
                    }
                }
                captionView?.findViewById<RecyclerView>(R.id.rv_caption)?.let {
                    it.adapter = adapter
                    it.layoutManager = LinearLayoutManager(this)
                }
                // Pull-to-refresh only sends a request. The spinner is stopped later by the
                // captionListRefreshTick or promptCaptionRefreshFinished observer.
                captionView?.findViewById<SwipeRefreshLayout>(R.id.swipe_caption)?.setOnRefreshListener {
                    PromptCaptionRefreshEmitter.emitRefreshRequest(applicationContext as Application)
                }
                framelayout.removeAllViews()
                removeFromParentIfNeeded(captionView)
                framelayout.addView(captionView)
            }

            else -> {

            }
        }
    }


}
