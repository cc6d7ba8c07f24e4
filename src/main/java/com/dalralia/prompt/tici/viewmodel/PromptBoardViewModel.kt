package com.dalralia.prompt.tici.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared state of the prompt board, one instance like [FloatWindowViewModel].
 */
object PromptBoardViewModel : ViewModel() {

    //字体颜色
    var textcolor: MutableLiveData<Int> = MutableLiveData()
    //背景颜色
    var backgroundColor: MutableLiveData<Int> = MutableLiveData()

    var isBaidutts: MutableLiveData<Boolean> = MutableLiveData()
}
