/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner ad: render() answers with its view at the slot's size; showing and taps are reported. */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final AdSlot slot;
    private final MediationManager mediationManager = new MediationManager();
    private final View adView;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        adView = TTAdNative.placeholder(context, "广告", Color.rgb(0xB8, 0x6E, 0x2E));
        adView.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public View getExpressAdView() {
        return adView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The size reported here is the slot's image size, and rendering always succeeds; the
            // SDK draws the creative, reports the size it drew, or calls onRenderFail.
            if (listener != null) listener.onRenderSuccess(adView, slot.imageWidth, slot.imageHeight);
        });
    }
}
