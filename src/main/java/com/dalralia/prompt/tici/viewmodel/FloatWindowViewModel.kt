/*
 * Holds the floating window's shared UI state in one process-wide singleton, with each setting
 * held in a MutableLiveData that any component can observe or update. Because it is an object,
 * every caller sees the same instances, and their values outlive any single screen or observer.
 */
package com.dalralia.prompt.tici.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Each MutableLiveData starts with no value, so reading it returns null until something sets or
 * posts one; observers must handle that first null.
 */
object FloatWindowViewModel : ViewModel() {

    /**
     * 控件显示相关
     */
    var isShowSuspendWindow: MutableLiveData<Boolean> = MutableLiveData()
    var suspendisVisible: MutableLiveData<Boolean> = MutableLiveData()
    var ishorizontal: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 滚动相关
     */
    var isScrollToTop: MutableLiveData<Boolean> = MutableLiveData()
    var speedRolling: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 设置相关
     */
    var isShowSettingWindow: MutableLiveData<Boolean> = MutableLiveData()
    var settingisVisible: MutableLiveData<Boolean> = MutableLiveData()
    //字体大小
    var textsize: MutableLiveData<Int> = MutableLiveData()
    //滚动速度
    var scrollSpeed: MutableLiveData<Long> = MutableLiveData()
    //透明度
    var transparence: MutableLiveData<Int> = MutableLiveData()
    //字体颜色
    var textcolor: MutableLiveData<Int> = MutableLiveData()

    /**
     * The fields are var, so assigning a new MutableLiveData to one leaves observers already
     * registered attached to the replaced instance.
     */
    var captionId: MutableLiveData<Int> = MutableLiveData()

    var captionText: MutableLiveData<String> = MutableLiveData()
    var clearMode: MutableLiveData<Boolean> = MutableLiveData()
    var referenceline: MutableLiveData<Boolean> = MutableLiveData()
    var playMode: MutableLiveData<Int> = MutableLiveData()

    var readingArea: MutableLiveData<Int> = MutableLiveData()
    var captionListRefreshTick: MutableLiveData<Long> = MutableLiveData()

    var isBaidutts: MutableLiveData<Boolean> = MutableLiveData()

    var promptCaptionRefreshFinished: MutableLiveData<Boolean> = MutableLiveData()
}
