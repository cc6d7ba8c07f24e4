/*
 * Entry point the app uses to open its three prompt modes and to keep the caption list in shared
 * preferences. The caption list is stored as one JSON array under the list_caption key and is
 * sorted newest first by create_time both on save and on load. openFloatTici saves the given
 * captions, starts the window services and posts the flag that shows the floating window. The
 * other two open methods each pass a single caption to an activity as JSON in the caption extra.
 */
package com.dalralia.prompt.tici.manager

import android.content.Intent
import com.dalralia.prompt.tici.activity.PromptBoardActivity
import com.dalralia.prompt.tici.activity.ShootPromptActivity
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.config.FloatWindowConfig
import com.dalralia.prompt.tici.config.PromptBoardConfig
import com.dalralia.prompt.tici.config.ShootWindowConfig
import com.dalralia.prompt.tici.service.BaiduTtsService
import com.dalralia.prompt.tici.service.BottomSettingService
import com.dalralia.prompt.tici.service.SuspendwindowService
import com.dalralia.prompt.tici.utils.BugSharedPreference
import com.dalralia.prompt.tici.utils.BugUtils
import com.dalralia.prompt.tici.utils.getAppContext
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class BugAndroidManager private constructor() {

    private val appContext get() = getAppContext()



    companion object {
        // Renames the property getter on the JVM so it does not clash with the explicit
        // getInstance() below, which Java callers use.
        @get:JvmName("instanceValue")
        val instance: BugAndroidManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BugAndroidManager()
        }

        fun getInstance(): BugAndroidManager = instance
    }



    fun openFloatTici(datas: List<WordModel>) {
        // Copies the input because saveCaptionList sorts the list it receives in place.
        saveCaptionList(ArrayList(datas));
        startServices();
        FloatWindowViewModel.isShowSuspendWindow.postValue(true);

    }



    fun openTiciBan(wordmodel: WordModel) {

        val tiCiActivity = Intent(appContext, PromptBoardActivity::class.java)
        // Needed because the activity is started from the application context, not from an
        // activity.
        tiCiActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        tiCiActivity.putExtra("caption", Gson().toJson(wordmodel))
        appContext.startActivity(tiCiActivity)
        
    }

    fun openPaiSheTici(wordmodel: WordModel) {

        val tiCiActivity = Intent(appContext, ShootPromptActivity::class.java)
        tiCiActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        tiCiActivity.putExtra("caption", Gson().toJson(wordmodel))
        appContext.startActivity(tiCiActivity)
    }



    fun startServices() {
        checkAndStartService(SuspendwindowService::class.java)
        checkAndStartService(BottomSettingService::class.java)

        // The TTS service is only needed when a mode that reads text aloud is active
        if (FloatWindowConfig.playMode==FloatWindowConfig.PLAYMODE_BAIDU || PromptBoardConfig.isAIpattern|| ShootWindowConfig.isAIpattern){
            checkAndStartService(BaiduTtsService::class.java);
        }

    }

    fun getCaptionList(): ArrayList<WordModel> {

        val captionString = BugSharedPreference.getAValue("list_caption", "[]") as String
        // TypeToken keeps the element type, which generic erasure would otherwise lose, so Gson
        // builds WordModel items rather than maps.
        val captionModelType = TypeToken.getParameterized(ArrayList::class.java, WordModel::class.java).type
        val i_list: ArrayList<WordModel> = Gson().fromJson<ArrayList<WordModel>>(captionString, captionModelType)
        if (i_list.size>1){
            i_list.sortByDescending {
                it.create_time
            }
        }
        return i_list
    }


    fun getSelectedCaptionOrFirst(): WordModel?{
        val captionList = getCaptionList()
        // Since the list is sorted newest first, this returns the newest selected caption, or else
        // the newest caption, or null when none are stored.
        return captionList.find { it.isSelected }?:captionList.firstOrNull()
    }


    fun saveCaptionList(list: ArrayList<WordModel>) {
        // Sorts the caller's list in place before it is written.
        if (list.size>1){
            list.sortByDescending {
                it.create_time
            }
        }
        //保存数据到本地
        BugSharedPreference.putAValue("list_caption", Gson().toJson(list))
    }


    fun checkAndStartService(service: Class<*>) {
        // Matches on the class name, so repeated calls send no second start intent to a service
        // that is already running.
        if (!BugUtils.isServiceRunning(appContext, service.name)) {
            val intent = Intent(appContext, service)
            appContext.startService(intent)
        }
    }

    fun checkAndStopService(service: Class<*>) {
        if (BugUtils.isServiceRunning(appContext, service.name)) {
            val intent = Intent(appContext, service)
            appContext.stopService(intent)
        }
    }

}
