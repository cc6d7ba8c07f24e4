/*
 * A full-width bottom popup lets the user tune the prompt's alpha and its left-right and
 * top-bottom adjustments with three seekbars. Each bar is seeded from ShootWindowConfig. Every
 * change is written back to that config, posted through the matching ShootPromptModel field and
 * echoed in a label beside the bar. Listeners are attached only after seeding, so the first
 * setProgress calls write nothing.
 */
package com.dalralia.prompt.tici.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar

import com.dalralia.android.douyina.databinding.ShootPromptSettingBinding
import com.dalralia.prompt.tici.config.ShootWindowConfig
import com.dalralia.prompt.tici.listener.CustomSeekBarListener
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel

class ShootPromptSettingPopup(private val activity: Activity) : PopupWindow(activity) {

    val binding: ShootPromptSettingBinding by lazy {
        ShootPromptSettingBinding.inflate(LayoutInflater.from(activity))
    }

    init {
        contentView = binding.root

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true
        isFocusable = true

        // 0x55000000 is ARGB black at alpha 0x55, about one third opaque, dimming what lies behind
        // the panel.
        setBackgroundDrawable(ColorDrawable(0x55000000))


        initView()
        initEvent()
    }

    private fun initView(){
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.seekbarAlpha.setProgress(ShootWindowConfig.alpha)
        binding.tvAlpha.text = ShootWindowConfig.alpha.toString()
        // adjustLeftRight is stored as a Long but SeekBar takes an Int, so it is narrowed here and
        // widened again with toLong when written back.
        binding.seekbarAdjustLeftRight.setProgress(ShootWindowConfig.adjustLeftRight.toInt())
        binding.tvAdjust2.text = ShootWindowConfig.adjustLeftRight.toString()
        binding.seekbarAdjustTop.setProgress(ShootWindowConfig.adjustTopBottom)
        binding.tvAdjust3.text = ShootWindowConfig.adjustTopBottom.toString()

        binding.seekbarAlpha.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // fromUser is ignored, so any later programmatic progress change is also saved and
                // posted.
                ShootWindowConfig.alpha = progress
                ShootPromptModel.transparence.postValue(progress)
                binding.tvAlpha.text = progress.toString()
            }

        })
        binding.seekbarAdjustLeftRight.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                ShootWindowConfig.adjustLeftRight = progress.toLong()
                ShootPromptModel.adjustLeftRight.postValue(progress.toLong())
                binding.tvAdjust2.text = progress.toString()
            }

        })
        binding.seekbarAdjustTop.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Top-bottom follows the same write, post, label order as the other bars, keeping
                // the config and observers in step.
                ShootWindowConfig.adjustTopBottom = progress
                ShootPromptModel.adjustTopBottom.postValue(progress)
                binding.tvAdjust3.text = progress.toString()
            }
        })
    }

    private fun initEvent(){

    }

    /**
     * Anchored to the bottom of anchorView's window; skipped when the activity window has no token
     * yet.
     */
    fun show(anchorView: View) {
        if (activity.window.decorView.windowToken != null) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
        }
    }

}
