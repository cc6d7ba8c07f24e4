/*
 * Receives WeChat SDK callbacks in a short-lived Activity. onCreate and onNewIntent pass the
 * incoming Intent to the shared wxApi held by RNWechatPay, which calls back onReq or onResp on
 * this object. Only pay responses go on to RNWechatPay.handlePayResult, and the Activity finishes
 * right after onCreate and after any response.
 */
package com.dalralia.android.douyina.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.dalralia.utils.wechat.RNWechatPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付结果回调 Activity
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        
        // 直接从 RNWechatPay 获取 wxApi 实例
        val wxApi = RNWechatPay.wxApi
        // If wxApi has not been set yet, the intent is dropped without notice and no pay result
        // reaches RNWechatPay.
        wxApi?.handleIntent(intent, this)
        
        // 直接关闭此 Activity，不要让它显示在最上层
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent")
        // setIntent keeps getIntent() in step with the newest delivery, so later reads of intent
        // see this one rather than the launching one.
        setIntent(intent)
        RNWechatPay.wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Log.d(TAG, "onReq: ${req?.type}")
    }

    override fun onResp(resp: BaseResp?) {
        Log.d(TAG, "onResp: type=${resp?.type}, errCode=${resp?.errCode}, errStr=${resp?.errStr}")
        
        // Other response types are only logged. Because resp is a parameter, the safe-call
        // comparison can only be true when resp is non-null, which smart-casts it for the next
        // line.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RNWechatPay.handlePayResult(resp.errCode, resp.errStr)
        }
        
        finish()
    }
}
