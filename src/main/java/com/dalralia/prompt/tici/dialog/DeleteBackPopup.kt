/*
 * A centred popup of fixed width asks whether to save or delete a video and reports the choice to
 * a DeleteListener, closing itself before the callback runs.
 */
package com.dalralia.prompt.tici.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.dalralia.android.douyina.databinding.DialogDeleteBackBinding

class DeleteBackPopup(
    private val activity: Activity,
    val listener: DeleteListener
) : PopupWindow(activity) {

    val databinding: DialogDeleteBackBinding by lazy {
        DialogDeleteBackBinding.inflate(LayoutInflater.from(activity))
    }

    init {
        contentView = databinding.root

        // Converts 280 dp to pixels; at density 2.75 this gives 770 px, truncated by toInt.
        width = (280 * activity.resources.displayMetrics.density).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true
        isFocusable = true

        // A transparent drawable removes the default popup background so only the inflated layout
        // is drawn.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initEvent()
    }

    private fun initEvent(){
        databinding.tvSaveVideo.setOnClickListener {
            dismiss()
            listener.saveVideo()
        }
        databinding.tvDeleteVideo.setOnClickListener {
            dismiss()
            listener.deleteVideo()
        }
    }

    fun show(anchorView: View) {
        // Showing needs the activity window to be attached; with no token the call is silently
        // skipped.
        if (activity.window.decorView.windowToken != null) {
            showAtLocation(anchorView, Gravity.CENTER, 0, 0)
        }
    }

    interface DeleteListener {
        fun saveVideo()
        fun deleteVideo()
    }
}
