package com.dalralia.prompt.tici.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared state of the shoot-with-prompt screen, one instance like [FloatWindowViewModel].
 */
object ShootPromptModel : ViewModel() {

    //字体大小
    var textsize: MutableLiveData<Int> = MutableLiveData()
    //字体颜色
    var textcolor: MutableLiveData<Int> = MutableLiveData()
    //透明度
    var transparence: MutableLiveData<Int> = MutableLiveData()
    //左右调整（屏幕宽度百分比）
    var adjustLeftRight: MutableLiveData<Long> = MutableLiveData()
    //上下调整
    var adjustTopBottom: MutableLiveData<Int> = MutableLiveData()
    //镜像
    var ismirror: MutableLiveData<Boolean> = MutableLiveData()
    //画面比例
    var ratio: MutableLiveData<Int> = MutableLiveData()

    var isBaidutts: MutableLiveData<Boolean> = MutableLiveData()
}
