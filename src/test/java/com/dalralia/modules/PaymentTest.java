/*
 * Drives the Alipay and WeChat payment bridge modules under Robolectric and checks what each hands
 * back to JavaScript. Each call passes an Answer built with double-brace initialisation: the
 * anonymous subclass's initialiser passes itself as the promise, and the test reads the result
 * back from value or code. The WeChat case then replays the return path. It parks a promise on
 * RNWechatPay and sends a pay response intent through MMessageActV2. It then starts
 * WXPayEntryActivity from the recorded intent, which must settle and clear that promise.
 */
package com.dalralia.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalralia.android.douyina.wxapi.WXPayEntryActivity;
import com.dalralia.main.MainActivity;
import com.dalralia.utils.alipay.RNAlipayPay;
import com.dalralia.utils.wechat.RNWechatPay;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Each call builds and sets up a new MainActivity, so every test gets modules bound to a fresh
     * React context.
     */
    private ReactApplicationContext react() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getReactApplicationContext();
    }

    /** An Alipay payment answers the whole unpaid result; the SDK version answers. */
    @Test
    public void alipayAnswersUnpaidAndItsVersion() throws Exception {
        RNAlipayPay alipay = react().getNativeModule(RNAlipayPay.class);
        // The pay answer is awaited before value is read; status 6001 together with the memo and
        // result keys make up the whole unpaid result that the test expects.
        ReadableMap result = (ReadableMap) new Answer() {{ alipay.pay("app_id=1&biz_content={}", this); }}.await().value;
        assertEquals("6001", result.getString("resultStatus"));
        assertTrue(result.hasKey("memo") && result.hasKey("result"));
        assertNotNull(new Answer() {{ alipay.getVersion(this); }}.value);
    }

    /** Without WeChat the pay rejects; a pay response WeChat hands to WXPayEntryActivity settles the pending pay. */
    @Test
    public void wechatPayRejectsWithoutWechatAndTakesTheResultScreen() throws Exception {
        RNWechatPay pay = react().getNativeModule(RNWechatPay.class);
        assertEquals(true, new Answer() {{ pay.registerApp("wx0123456789abcdef", this); }}.value);
        // The Robolectric device has no WeChat installed, so the check answers false and pay
        // rejects with the NOT_INSTALLED code rather than resolving.
        assertEquals(false, new Answer() {{ pay.isWXAppInstalled(this); }}.value);
        assertEquals("NOT_INSTALLED", new Answer() {{ pay.pay("p", "pre", "n", "1", "Sign=WXPay", "s", this); }}.code);

        Answer pending = new Answer();
        // Parked before the intent arrives, because WXPayEntryActivity settles whichever promise
        // RNWechatPay holds when the response reaches it.
        RNWechatPay.setPayPromise(pending);
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // send starts an activity carrying this bundle; Robolectric records that start instead of
        // launching it, so the next line takes the intent back.
        MMessageActV2.send(app, args);
        Intent fromWechat = shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).setup().get();
        // errCode -2 reaches JavaScript as the PAY_CANCELLED rejection; the screen then finishes
        // and the parked promise is cleared, so a later pay starts with none pending.
        assertEquals("PAY_CANCELLED", pending.code);
        assertTrue(screen.isFinishing());
        assertNull(RNWechatPay.getPayPromise());
    }
}
