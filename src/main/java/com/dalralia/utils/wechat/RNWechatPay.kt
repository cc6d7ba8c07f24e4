/*
 * Bridges WeChat Pay to React Native. registerApp creates one process-wide IWXAPI and stores the
 * appId in the companion object. pay checks that state, builds a PayReq from already-signed fields
 * and sends it. The outcome comes back later through handlePayResult, which other code calls with
 * WeChat's errCode and which settles the promise that pay parked in payPromise. registerApp must
 * run before pay or isWXAppInstalled, and only one payment can be waiting at a time.
 */
package com.dalralia.utils.wechat

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class RNWechatPay(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "RNWechatPay"

        // 微信 SDK 实例
        @JvmStatic
        var wxApi: IWXAPI? = null
            private set

        // 存储 appId
        @JvmStatic
        var appId: String? = null
            private set

        // 存储支付结果的 Promise
        @JvmStatic
        var payPromise: Promise? = null

        /**
         * 处理微信支付结果
         * @param errCode 错误码：0 成功，-1 失败，-2 用户取消
         * @param errStr 错误信息
         */
        @JvmStatic
        fun handlePayResult(errCode: Int, errStr: String?) {
            Log.d(TAG, "handlePayResult: errCode=$errCode, errStr=$errStr")
            // With no pending promise the result is only logged and dropped, for example on a
            // second callback after the first has already cleared it.
            payPromise?.let { promise ->
                val resultMap: WritableMap = Arguments.createMap()
                resultMap.putInt("errCode", errCode)
                resultMap.putString("errStr", errStr ?: "")

                // For example, errCode 0 with a null errStr resolves {errCode: 0, errStr: ""}. For
                // -2, errStr is ignored and the promise rejects with PAY_CANCELLED. Any other
                // code, such as -5, rejects like -1 with PAY_ERROR.
                when (errCode) {
                    0 -> {
                        // 支付成功
                        promise.resolve(resultMap)
                    }
                    -1 -> {
                        // 支付失败
                        promise.reject("PAY_ERROR", errStr ?: "支付失败", null)
                    }
                    -2 -> {
                        // 用户取消
                        promise.reject("PAY_CANCELLED", "用户取消支付", null)
                    }
                    else -> {
                        promise.reject("PAY_ERROR", errStr ?: "支付失败", null)
                    }
                }
                // Clearing the field makes later callbacks for the same payment no-ops.
                payPromise = null
            }
        }
    }

    override fun getName(): String {
        return "RNWechatPay"
    }

    /**
     * 注册微信 SDK
     * @param appId 微信开放平台应用的 appId
     * @param promise Promise 回调
     */
    @ReactMethod
    fun registerApp(appId: String, promise: Promise) {
        try {
            // Only the first call does any work; every later call just resolves true.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(reactContext, appId, true)
                wxApi?.registerApp(appId)
                RNWechatPay.appId = appId
                Log.d(TAG, "微信 SDK 注册成功: $appId")
            }
            promise.resolve(true)
        } catch (e: Exception) {
            Log.e(TAG, "微信 SDK 注册失败: ${e.message}")
            promise.reject("REGISTER_ERROR", e.message, e)
        }
    }

    /**
     * 检查微信是否已安装
     * @param promise Promise 回调，返回 true/false
     */
    @ReactMethod
    fun isWXAppInstalled(promise: Promise) {
        try {
            // Before registerApp, wxApi is null and this reports false instead of rejecting; an
            // exception is also turned into false.
            val installed = wxApi?.isWXAppInstalled ?: false
            Log.d(TAG, "微信是否安装: $installed")
            promise.resolve(installed)
        } catch (e: Exception) {
            Log.e(TAG, "检查微信安装状态失败: ${e.message}")
            promise.resolve(false)
        }
    }

    /**
     * 发起微信支付
     * @param partnerId 商户号
     * @param prepayId 预支付交易会话ID
     * @param nonceStr 随机字符串
     * @param timeStamp 时间戳
     * @param packageValue 扩展字段
     * @param sign 签名
     * @param promise Promise 回调
     */
    @ReactMethod
    fun pay(
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        timeStamp: String,
        packageValue: String,
        sign: String,
        promise: Promise
    ) {
        Log.d(TAG, "发起微信支付: partnerId=$partnerId, prepayId=$prepayId")

        if (wxApi == null) {
            promise.reject("NOT_REGISTERED", "微信 SDK 未注册，请先调用 registerApp", null)
            return
        }

        // The != true test also rejects when the property is null.
        if (wxApi?.isWXAppInstalled != true) {
            promise.reject("NOT_INSTALLED", "请先安装微信客户端", null)
            return
        }

        // The mutable companion property is copied to a local so the null check smart-casts and
        // the PayReq gets the checked value.
        val currentAppId = appId
        if (currentAppId.isNullOrEmpty()) {
            promise.reject("NOT_REGISTERED", "微信 SDK 未注册，请先调用 registerApp", null)
            return
        }

        // 保存 Promise，等待支付回调；仍在等待的上一笔支付先结束，免得它的调用方一直等下去
        payPromise?.reject("PAY_ERROR", "已发起新的支付", null)
        payPromise = promise

        try {
            val request = PayReq().apply {
                this.appId = currentAppId
                this.partnerId = partnerId
                this.prepayId = prepayId
                this.nonceStr = nonceStr
                this.timeStamp = timeStamp
                this.packageValue = packageValue
                this.sign = sign
            }

            // A false result means WeChat never received the request, so no callback will come and
            // the promise has to be settled here.
            val result = wxApi?.sendReq(request) ?: false
            Log.d(TAG, "微信支付请求发送: $result")

            if (!result) {
                // The field is cleared before rejecting so a stray handlePayResult cannot settle
                // the same promise a second time.
                payPromise = null
                promise.reject("SEND_ERROR", "发送支付请求失败", null)
            }
            // 发送成功时，由 handlePayResult 完成 Promise
        } catch (e: Exception) {
            Log.e(TAG, "微信支付异常: ${e.message}")
            // The same clearing rule applies when building or sending the request throws.
            payPromise = null
            promise.reject("PAY_ERROR", e.message, e)
        }
    }

    /**
     * 支持 RCTEventEmitter（用于兼容性）
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // Keep: Required for RN built in Event Emitter Calls.
    }
}
