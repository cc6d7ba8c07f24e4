/*
 * Acts as a consent gate in front of MainActivity. When consent is already stored, it starts the
 * ad SDK and forwards the launch extras at once. Otherwise it shows a modal whose text links the
 * service agreement and privacy policy to in-app web pages. Incoming intent extras are kept in
 * notificationBundle, so agreeing later carries them to MainActivity, while declining ends the
 * whole process.
 */
package com.elnoro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralia.android.douyina.R;
import com.dalralia.elnoto.ElnoToAd;
import com.dalralia.main.MainActivity;
import com.dalralia.privacy.LinkTouchMovementMethod;
import com.dalralia.privacy.PrivacyHelper;
import com.dalralia.privacy.TouchableSpan;
import com.dalralia.utils.webview.WebViewActivity;
import com.mob.MobSDK;

public class PrivacyActivity extends Activity implements View.OnClickListener {

    /**
     * Extras of the latest intent, refreshed on each new intent and copied onto the MainActivity
     * intent when the user agrees; it stays null if the intent had no extras.
     */
    private Bundle notificationBundle = null;
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set even on the consent path, where the activity finishes straight away.
        this.setContentView(R.layout.privacy_layout);

        preDealPushResponse(getIntent());

        // Once consent is stored, ElnoTo is initialised and this activity hands over and closes
        // without showing anything.
        if (PrivacyHelper.INSTANCE.isPrivacyAgreed()) {
            // 初始化 ElnoTo 广告SDK
            ElnoToAd.INSTANCE.initSdk(this);
            // 跳到 main activity
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = this.getIntent().getExtras();
            // Forwarding the extras lets MainActivity act on any push or navigation data the
            // launch carried.
            if (bundle != null) intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            addPrivacyPolicyModal();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        preDealPushResponse(intent);
    }

    private void addPrivacyPolicyModal() {
        //隐私政策对话框提示窗口
        dialog = new Dialog(this, R.style.ActionSheetStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.privacy_dialog_layout, null);
        view.findViewById(R.id.privacy_policy_agree).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_notnow).setOnClickListener(this);

        String privacyPolicyContent = getString(R.string.privacy_policy_content);
        TextView privacyPolicyContentTV = view.findViewById(R.id.privacy_policy_content);
        privacyPolicyContentTV.setMovementMethod(LinkTouchMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(privacyPolicyContent);
        // Each link span starts at the first occurrence of its bracketed title in the string
        // resource.
        int userAgreementIndex = privacyPolicyContent.indexOf("《服务协议》");
        int privacyPolicyIndex = privacyPolicyContent.indexOf("《隐私政策》");
        TouchableSpan userAgreementBlueSpan = new TouchableSpan(Color.BLUE, Color.BLUE, Color.YELLOW) {
            @Override
            public void onClick(View widget) {
                // Each link opens the in-app web view with a url extra and a title extra.
                Intent intent = new Intent(PrivacyActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://app.example/useragreement.html");
                intent.putExtra("title", "用户协议");

                startActivity(intent);
            }
        };

        TouchableSpan privacyPolicyBlueSpan = new TouchableSpan(Color.BLUE, Color.BLUE, Color.YELLOW) {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PrivacyActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://app.example/privacypolicy.html");
                intent.putExtra("title", "隐私政策");

                startActivity(intent);
            }
        };
        spannableString.setSpan(userAgreementBlueSpan, userAgreementIndex, userAgreementIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyPolicyBlueSpan, privacyPolicyIndex, privacyPolicyIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        privacyPolicyContentTV.setText(spannableString);

        // The dialog takes 76% of the screen width, for example 820 px on a display 1080 px wide,
        // and wraps its content vertically.
        dialog.setContentView(view, new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.76), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A stray touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void preDealPushResponse(Intent intent) {
        this.notificationBundle = intent.getExtras();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.privacy_policy_agree) {
            // Storing consent first means the next launch skips the dialog and MainApplication
            // starts the SDKs at startup.
            PrivacyHelper.INSTANCE.setPrivacyAgreed(true);

            MobSDK.submitPolicyGrantResult(true);
            Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
            if (this.notificationBundle != null) intent.putExtras(this.notificationBundle);
            startActivity(intent);
            // The dialog goes before the activity finishes, so its window does not outlive it.
            dialog.dismiss();
            finish();
        } else if (id == R.id.privacy_policy_notnow) {
            // Declining ends the process outright. Consent stays unset, so the dialog appears
            // again on the next launch.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
