/*
 * Bottom popup that lets the user set text size, scroll speed and text colour for the shoot
 * prompt. The constructor inflates the binding, sets up the window and calls initView. initView
 * loads the current values from ShootWindowConfig into the labels and bars first and attaches the
 * listeners after, so this initial load writes nothing back. From then on, each bar move writes
 * straight to ShootWindowConfig, and text size is also posted to ShootPromptModel.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalralia.android.douyina.R
import com.dalralia.android.douyina.databinding.ShootTextSettingBinding
import com.dalralia.prompt.tici.adapter.ShootTextColorsAdapter
import com.dalralia.prompt.tici.config.ShootWindowConfig
import com.dalralia.prompt.tici.listener.CustomSeekBarListener
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel

class ShootTextSettingPopup (private val activity: Activity):PopupWindow(activity){

    /**
     * Inflated without a parent on first access, which happens in init when contentView is set.
     */
    val binding by lazy { ShootTextSettingBinding.inflate(LayoutInflater.from(activity)) }

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With isFocusable also set, touches outside dismiss the popup and it receives key input.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x55000000))
        initView()
    }


    private fun initView(){
        val textsize = ShootWindowConfig.textSize
        binding.tvTextsize.text = textsize.toInt().toString()
        binding.seekbarTextsize.progress = textsize.toInt()
        // The bar is a speed (right is faster), the config the delay per pixel, as on the board.
        val playspeed = 71 - ShootWindowConfig.scrollSpeed
        binding.tvPlayspeed.text = playspeed.toInt().toString()
        binding.seekbarPlayspeed.progress = playspeed.toInt()

        binding.ivClose.setOnClickListener {
            dismiss()
        }

        binding.rvTextcolors.adapter = ShootTextColorsAdapter(activity,activity.resources.getStringArray(R.array.textcolors))
        binding.rvTextcolors.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false)
        binding.seekbarTextsize.setOnSeekBarChangeListener(object : CustomSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvTextsize.text = progress.toString()
                // postValue delivers the value to observers on the main thread, and the config
                // write is what initView reads the next time a popup is built.
                ShootPromptModel.textsize.postValue(progress)
                ShootWindowConfig.textSize = progress.toFloat()
            }
        })
        binding.seekbarPlayspeed.setOnSeekBarChangeListener(object : CustomSeekBarListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvPlayspeed.text = progress.toString()
                // Inverse of the mapping in initView: bar progress 50 stores 21 and progress 60
                // stores 11, so a higher bar gives a shorter delay.
                ShootWindowConfig.scrollSpeed = 71 - progress.toLong()
            }

        })

    }


    fun show(view: View){
        // Shows only once the activity window is attached, because showing with no window token
        // would fail.
        if (activity.window.decorView.windowToken!=null) {
            showAtLocation(view,Gravity.BOTTOM,0,0)
        }
    }





}
