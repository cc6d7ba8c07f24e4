/* Stand-in for the Tencent X5 WebView (not served): the type only, as no code here builds one. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    public WebView(Context context) {
        super(context);
    }
}
