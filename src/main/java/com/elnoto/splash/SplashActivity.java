/*
 * Shows a full-screen splash ad at launch and then hands off to MainActivity. onCreate picks the
 * ad unit id, builds the show listener, creates the SplashHelper loader with it, splits the screen
 * between the ad container and the brand strip, and then starts the load. A successful load shows
 * the ad in the container. A failed or timed-out load, a failed show, a skip or a dismiss each go
 * through goToMainActivity, which passes the launch extras on and closes this screen.
 */
package com.elnoto.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalralia.android.douyina.R;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.elnoro.MainActivity;

public class SplashActivity extends Activity {

    private static String TAG = "Elnoro--SplashActivity";

    //开屏广告父布局
    private FrameLayout mSplashContainer;
    //开屏底部自定义布局部分
    private FrameLayout mSplashBrandView;
    private String mAdUnitId = "";

    private SplashHelper mSplashHelper;
    private GMSplashAdListener mSplashAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        mSplashContainer = findViewById(R.id.splash_container);
        mSplashBrandView = findViewById(R.id.splash_brand_view);

        // A missing extra and an empty one both fall back to the fixed default id below, so the
        // load always gets a non-empty id.
        mAdUnitId = getIntent().getStringExtra("ad_unit_id");  //广告位 id，未传入时使用默认广告位
        if (TextUtils.isEmpty(mAdUnitId)){
            mAdUnitId = "YOUR_AD_UNIT_ID";
        }
        // The listener must exist before the loader is built, because initAdLoader passes
        // mSplashAdListener into SplashHelper; swapping these two calls would hand it null.
        initListener();
        initAdLoader();
        //自定义底部logo
        updateBottomBrand();
        if (mSplashHelper != null) {
            //加载开屏广告
            mSplashHelper.loadSplashAd(mAdUnitId);
        }
        Log.e(TAG, "onCreate---------onCreate");
    }

    private void updateBottomBrand() {
        int screenHeight = UIUtils.getScreenHeight(this);
        int screenWidth = UIUtils.getScreenWidth(this);
        // The brand strip keeps a 103:375 height-to-width ratio, capped at a quarter of the screen
        // height; e.g. 1080x1920 gives 1080*103/375 = 296 (integer division), under the cap of
        // 480, so 296 is kept.
        int height = screenWidth * 103 / 375;
        double temp = (screenHeight * 0.25);
        if (height > temp) {
            height = new Double(temp).intValue();
        }

        // The ad container takes the remaining height, 1920 - 296 = 1624 in that example, so the
        // two views together span the screen height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight - height);
        mSplashContainer.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(screenWidth, height);
        mSplashBrandView.setLayoutParams(params);
    }

    private void initListener() {
        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail");
                goToMainActivity();
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                goToMainActivity();
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG, "onAdDismiss");
                goToMainActivity();
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }
        };
    }

    public void initAdLoader() {
        mSplashHelper = new SplashHelper(this, new GMSplashAdLoadCallback() {
            // A timeout moves on to the main screen, as a failed load does.
            @Override
            public void onAdLoadTimeout() {
                goToMainActivity();
            }

            // The ad is shown only here, after a successful load, drawn into the container sized
            // by updateBottomBrand.
            @Override
            public void onSplashAdLoadSuccess() {
                //开屏广告加载成功
                mSplashHelper.getSplashAd().showAd(mSplashContainer);
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                //开屏广告加载失败
                goToMainActivity();
            }
        }, mSplashAdListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy---------onDestroy");
        if (mSplashHelper != null) {
            mSplashHelper.destroy();
        }
    }

    //跳转到首页并关闭开屏页
    private void goToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // 将启动参数传入首页
        Bundle bundle = this.getIntent().getExtras();
        // Extras are null when the activity was started without any, and then there is nothing to
        // copy.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Zero animation ids switch to the main screen with no transition, and finish removes the
        // splash from the back stack.
        overridePendingTransition(0, 0);
        finish();
    }
}
