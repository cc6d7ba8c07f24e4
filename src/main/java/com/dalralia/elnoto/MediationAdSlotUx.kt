/*
 * Builder extensions that set a MediationAdSlot.Builder to muted at zero volume and return the
 * same builder for chaining, with extra options for splash and full-screen video.
 */
package com.dalralia.elnoto

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

/*
 * 穿山甲 MediationAdSlot 低干扰配置（Kotlin 扩展）
 *
 * 均通过 setMuted + setVolume 禁音；开屏额外关闭摇一摇按钮；
 * 全屏视频常显关闭按钮、摇一摇图标最小化。
 */

/** 开屏：禁音 + 关闭摇一摇按钮 */
fun MediationAdSlot.Builder.applySplashLowDisturbance(): MediationAdSlot.Builder {
    return this.setMuted(true)
        .setVolume(0f)
        .setSplashShakeButton(false)
}

/** 全屏视频：禁音、常显关闭按钮、摇一摇最小化 */
fun MediationAdSlot.Builder.applyFullScreenVideoLowDisturbance(): MediationAdSlot.Builder {
    return this.setMuted(true)
        .setVolume(0f)
        .setAllowShowCloseBtn(true)
        .setShakeViewSize(1f, 1f)
}

/**
 * Banner gets only the mute and volume settings, with no close-button or shake options.
 */
fun MediationAdSlot.Builder.applyBannerLowDisturbance(): MediationAdSlot.Builder {
    return this.setMuted(true).setVolume(0f)
}
