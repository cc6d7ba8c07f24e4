/*
 * A full-width bottom popup holds a mirror switch and a row of ratio images. Both controls are
 * seeded from ShootWindowConfig. On change they write the config and post to ShootPromptModel. The
 * ratio row acts as a single choice, tracked by selectRatio.
 */
package com.dalralia.prompt.tici.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.dalralia.android.douyina.databinding.ShootRatioSettingBinding
import com.dalralia.prompt.tici.config.ShootWindowConfig
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel

class ShootRatioSettingPopup(private val activity: Activity) : PopupWindow(activity) {

    /**
     * Holds the currently selected ratio image; it is set only when an image's tag matches the
     * stored ratio, so one image must match before any click.
     */
    private lateinit var selectRatio: ImageView
    val databinding: ShootRatioSettingBinding by lazy {
        ShootRatioSettingBinding.inflate(LayoutInflater.from(activity))
    }

    init {
        contentView = databinding.root

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true
        isFocusable = true

        setBackgroundDrawable(ColorDrawable(0x55000000))
        initView()
    }

    private fun initView(){
        databinding.ivClose.setOnClickListener {
            dismiss()
        }

        /**
         * 镜像开关
         */
        databinding.btnOpenMirror.setChecked(ShootWindowConfig.mirror)
        databinding.btnOpenMirror.setOnCheckedChangeListener { _, isChecked ->
            ShootWindowConfig.mirror = isChecked
            ShootPromptModel.ismirror.postValue(isChecked)
        }

        selectRatio(
            databinding.ratioFull,
            databinding.ratio916,
            databinding.ratio169,
            databinding.ratio34,
            databinding.ratio11,
        )

    }

    private fun selectRatio(vararg ratioList: ImageView){
        for(ratio in ratioList){
            // Each image's tag must be a string holding an integer, since toInt throws otherwise;
            // the image that matches starts out selected.
            if(ratio.tag.toString().toInt() == ShootWindowConfig.ratio){
                ratio.isSelected = true
                selectRatio = ratio
            }
            ratio.setOnClickListener {
                // Example: with the tag-1 image selected, tapping the tag-3 image deselects the
                // first, selects this one, then stores and posts 3.
                selectRatio.setSelected(false)
                selectRatio = it as ImageView
                it.setSelected(true)
                val select = ratio.tag.toString().toInt()
                ShootWindowConfig.ratio = select
                ShootPromptModel.ratio.postValue(select)
            }
        }
    }

    fun show(anchorView: View) {
        if (activity.window.decorView.windowToken != null) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
        }
    }

}
