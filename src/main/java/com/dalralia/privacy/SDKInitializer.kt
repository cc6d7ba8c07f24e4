package com.dalralia.privacy

/**
 * SDK初始化回调接口
 * 用于在用户同意隐私协议后初始化SDK
 */
interface SDKInitializer {
    /**
     * 在用户同意隐私协议后初始化SDK
     */
    fun initSDKAfterPrivacyAgreed()
}
