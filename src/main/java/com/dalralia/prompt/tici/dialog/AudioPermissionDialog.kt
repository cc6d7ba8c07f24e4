/*
 * Shows a permission prompt: its close icon only dismisses it, while its tip row opens
 * MainActivity with an "audio" permission extra, calls PromptFloat.hide, then dismisses.
 */
package com.dalralia.prompt.tici.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dalralia.android.douyina.R
import com.dalralia.main.MainActivity
import com.dalralia.prompt.floatkit.PromptFloat

class AudioPermissionDialog(
    context: Context,
    private val topside: Boolean
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audio_permission)
        // With topside true the window becomes an application overlay so it can show over other
        // apps, which needs the overlay permission and API 26 or later.
        if(topside){
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener {
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.tv_permission_tips).setOnClickListener {
            val intent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK is set because the context passed in need not be an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("permission", "audio")
            }
            context.startActivity(intent)
            PromptFloat.hide("setting")
            dismiss()
        }

    }
}
