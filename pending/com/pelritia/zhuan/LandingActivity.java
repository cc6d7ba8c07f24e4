// Placeholder for src/main/java/com/pelritia/zhuan/LandingActivity.java until issue 9 brings it in (it needs
// com.mirivia.umeng.ATUMAnalytics and com.pelritia.zhuan.MainActivity); drop with its pom line then.
package com.pelritia.zhuan;

import android.app.Activity;

public class LandingActivity extends Activity {
}
