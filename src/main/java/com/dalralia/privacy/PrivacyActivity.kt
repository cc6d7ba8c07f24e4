/*
 * Gates the main screen behind privacy consent: onCreate saves the launch intent's extras, then
 * goes straight to MainActivity if PrivacyHelper already holds the agreement, or else shows a
 * dialog that cannot be cancelled and whose two buttons are handled in onClick. notificationBundle
 * is the shared state: onCreate and onNewIntent overwrite it, and navigateToMain copies it into
 * the MainActivity intent. Agreeing stores the flag, runs the Application's deferred SDK setup
 * when it implements SDKInitializer, then navigates. Declining closes the dialog and ends the
 * process.
 */
package com.dalralia.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalralia.android.douyina.R
import com.dalralia.main.MainActivity
import com.dalralia.utils.webview.WebViewActivity

class PrivacyActivity : Activity(), View.OnClickListener {

    private var notificationBundle: Bundle? = null
    private var privacyDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_layout)
        // Extras are saved before the agreement check, so the early navigateToMain path forwards
        // them too.
        preDealPushResponse(intent)

        if (PrivacyHelper.isPrivacyAgreed()) {
            navigateToMain()
            return
        }

        showPrivacyDialog()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // setIntent keeps getIntent in step with the newest intent, and its extras replace any
            // saved earlier.
            setIntent(it)
            preDealPushResponse(it)
        }
    }

    private fun showPrivacyDialog() {
        privacyDialog = Dialog(this, R.style.PrivacyDialogStyle).apply {
            val dialogView = LayoutInflater.from(this@PrivacyActivity).inflate(R.layout.privacy_dialog_layout, null)
            dialogView.findViewById<View>(R.id.privacy_policy_agree).setOnClickListener(this@PrivacyActivity)
            dialogView.findViewById<View>(R.id.privacy_policy_notnow).setOnClickListener(this@PrivacyActivity)
            setupPrivacyContent(dialogView)
            // The width is 85% of the screen width in pixels (1080 px gives 918 px), and the
            // height wraps the content.
            setContentView(dialogView, ViewGroup.LayoutParams((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
            setCanceledOnTouchOutside(false)
            // Back and outside touches are ignored, so only the two buttons close the dialog.
            setCancelable(false)
            show()
        }
    }

    private fun setupPrivacyContent(contentView: View) {
        val fullText = getString(R.string.privacy_policy_content)
        
        val textView = contentView.findViewById<TextView>(R.id.privacy_policy_content)
        // This movement method is what lets touches on the TouchableSpan ranges reach their
        // onClick.
        textView.movementMethod = LinkTouchMovementMethod.getInstance()
        
        val spannable = SpannableString(fullText)

        // 每个非空段落首行缩进两个字号宽度
        val indentPixels = (textView.textSize * 2.0f).toInt().coerceAtLeast(1)
        // Splitting drops one newline per break, so each paragraph starts at the sum of the
        // earlier lengths plus one per separator; "ab\n\ncd" gives spans [0,2) and [4,6), because
        // the empty middle paragraph gets no span but still advances the position by 1.
        val paragraphs = fullText.split("\n")
        var currentPosition = 0
        for (paragraph in paragraphs) {
            val paragraphLength = paragraph.length
            if (paragraphLength > 0) {
                // The first line gets indentPixels of margin and the lines after it get 0.
                val indentSpan = LeadingMarginSpan.Standard(
                    indentPixels, 0
                )
                
                spannable.setSpan(
                    indentSpan,
                    currentPosition,
                    currentPosition + paragraphLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            currentPosition += paragraphLength + 1
        }

        // 添加超链接
        var startIndex = 0
        
        // 服务协议
        val serviceTitle = "《服务协议》"
        // Only the first occurrence becomes a link, and if the title is absent no link is added.
        startIndex = fullText.indexOf(serviceTitle, startIndex)
        if (startIndex >= 0) {
            val normalTextColor = Color.parseColor("#3D8AFF")
            val pressedTextColor = Color.parseColor("#2D7AEF")
            
            spannable.setSpan(
                object : TouchableSpan(normalTextColor, pressedTextColor, Color.TRANSPARENT) {
                    override fun onClick(widget: View) {
                        openWebPage("https://app-legal.example/useragreement.html", "服务协议")
                    }
                },
                startIndex,
                startIndex + serviceTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        
        // 隐私政策
        val privacyTitle = "《隐私政策》"
        // This search starts at the beginning of the text, whatever the service-title search
        // found.
        startIndex = fullText.indexOf(privacyTitle)
        if (startIndex >= 0) {
            val normalTextColor = Color.parseColor("#3D8AFF")
            val pressedTextColor = Color.parseColor("#2D7AEF")
            
            spannable.setSpan(
                object : TouchableSpan(normalTextColor, pressedTextColor, Color.TRANSPARENT) {
                    override fun onClick(widget: View) {
                        openWebPage("https://app-legal.example/privacypolicy.html", "隐私政策")
                    }
                },
                startIndex,
                startIndex + privacyTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        textView.text = spannable
    }

    private fun openWebPage(url: String, title: String) {
        // If the page cannot be started, the exception is printed and swallowed, and the dialog
        // stays open.
        try {
            WebViewActivity.start(this, url, title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun preDealPushResponse(intent: Intent) {
        // extras can be null, and then any earlier bundle is cleared and navigateToMain adds no
        // extras.
        notificationBundle = intent.extras
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            notificationBundle?.let { putExtras(it) }
        })
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.privacy_policy_agree -> {
                // The flag is stored first, so later launches skip the dialog through
                // isPrivacyAgreed.
                PrivacyHelper.setPrivacyAgreed(true)
                
                // 初始化SDK
                val application = application
                // SDK setup runs only when the Application implements SDKInitializer; otherwise it
                // is skipped without notice.
                if (application is SDKInitializer) {
                    application.initSDKAfterPrivacyAgreed()
                }
                
                // The dialog is not dismissed here; finish leads to onDestroy, which dismisses it.
                navigateToMain()
            }
            R.id.privacy_policy_notnow -> {
                privacyDialog?.dismiss()
                finish()
                // The process ends right after finish. The flag was never set, so the dialog
                // appears again on the next launch.
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        privacyDialog?.dismiss()
        privacyDialog = null
    }
}
