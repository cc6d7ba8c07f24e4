/* Stand-in for the Alipay SDK's PayTask (not served): billing, every payment answers unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** No Alipay app or service is reachable here, so a payment ends unpaid, as a cancelled one does. */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "unpaid: no Alipay client");
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        // A fixed text here, while the Alipay SDK reports its own version.
        return "stand-in";
    }
}
