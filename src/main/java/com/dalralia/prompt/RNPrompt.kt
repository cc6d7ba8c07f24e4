/*
 * Bridges prompter features to React Native as the native module "RNPrompt". Bridge methods turn
 * JS maps carrying word_id, title, content, create_time and, optionally, is_selected into
 * WordModel objects. They hand these to the BugAndroidManager singleton, which stores the caption
 * list, or post values on FloatWindowViewModel fields that drive the floating window. The
 * floating-window refresh runs in order: native emits the refresh event, JS fetches and calls
 * replacePromptFloatCaptionList, then calls finishPromptCaptionListRefresh. Opening the floating
 * window needs overlay permission; without it, only a permission dialog is shown.
 */
package com.dalralia.prompt

import com.dalralia.prompt.tici.bean.WordModel
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

class RNPrompt(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * 与 RN 页保持一致：拉取模板列表后应调用此方法写入缓存。
     *
     * 字段：word_id、title、content、create_time（ms 时间戳）
     */
    @ReactMethod
    fun syncPromptWordListCache(options: ReadableArray) {
        // Items saved here are all unselected, unlike the lists built for the floating window,
        // where one item is marked as current.
        val list = parseWordModelsForCache(options)
        com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance().saveCaptionList(list)
    }

    /**
     * Null entries in the array are skipped, so the result can be shorter than the input; a
     * missing word_id becomes the current time in milliseconds as a string.
     */
    private fun parseWordModelsForCache(options: ReadableArray): ArrayList<WordModel> {
        val list = arrayListOf<WordModel>()
        for (i in 0 until options.size()) {
            options.getMap(i)?.let { option ->
                list.add(
                    WordModel(
                        word_id = option.getString("word_id") ?: System.currentTimeMillis()
                            .toString(),
                        title = option.getString("title") ?: "",
                        content = option.getString("content") ?: "",
                        create_time = parseCreateTime(option),
                        isSelected = false,
                    )
                )
            }
        }
        return list
    }

    /**
     * Accepts create_time as a numeric string or a JS number: "123" gives 123, and 123.9 gives 123
     * because toLong truncates. A missing key, another type, an unparsable string or any exception
     * gives the current time.
     */
    private fun parseCreateTime(option: ReadableMap): Long {
        return try {
            if (option.hasKey("create_time") && option.getType("create_time") == ReadableType.String) {
                option.getString("create_time")?.toLongOrNull() ?: System.currentTimeMillis()
            } else if (option.hasKey("create_time") && option.getType("create_time") == ReadableType.Number) {
                option.getDouble("create_time").toLong()
            } else {
                System.currentTimeMillis()
            }
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * 解析 RN 传入的「整组模板列表」：约定可选字段 `is_selected`，由 RN 决定默认选中哪条。
     * <p>
     * 若全员均未选中，则默认选中列表首条作为当前播放项；若有多条被选中，仅保留第一条。
     */
    private fun parseWordModelsFromReadableArray(options: ReadableArray): ArrayList<WordModel> {
        val list = arrayListOf<WordModel>()
        for (i in 0 until options.size()) {
            options.getMap(i)?.let { option ->
                list.add(
                    WordModel(
                        word_id = option.getString("word_id") ?: System.currentTimeMillis().toString(),
                        title = option.getString("title") ?: "",
                        content = option.getString("content") ?: "",
                        create_time = parseCreateTime(option),
                        isSelected = if (option.hasKey("is_selected")) option.getBoolean("is_selected") else false,
                    )
                )
            }
        }
        // Enforces a single current item: flags [false,false] become [true,false], and
        // [false,true,true] keep only index 1, giving [false,true,false]. An empty list is
        // returned as is.
        if (list.isNotEmpty() && list.none { it.isSelected }) {
            list[0] = list[0].copy(isSelected = true)
        } else if (list.count { it.isSelected } > 1) {
            val keep = list.indexOfFirst { it.isSelected }
            for (j in list.indices) {
                list[j] = list[j].copy(isSelected = j == keep)
            }
        }
        return list
    }

    /**
     * 单条打开时与提词器缓存合并：传入的条目标为当前展示项。
     *
     * - 缓存为空：只返回这一条
     * - 缓存中已有相同 word_id：用传入的标题和内容更新该条并选中，其余取消选中
     * - 缓存中没有：插到最前，缓存条目全部取消选中
     *
     * 合并后按创建时间降序排列。
     */
    private fun mergeOpenPromptWithCache(options: ReadableArray): ArrayList<WordModel> {
        // Only the first element is read, and if it is null the result is empty.
        val first = options.getMap(0) ?: return arrayListOf()
        val simulatedFromJs =
            WordModel(
                word_id = first.getString("word_id") ?: System.currentTimeMillis().toString(),
                title = first.getString("title") ?: "",
                content = first.getString("content") ?: "",
                create_time = parseCreateTime(first),
                isSelected = true,
            )

        val cached =
            com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance().getCaptionList()
        if (cached.isEmpty()) return arrayListOf(simulatedFromJs)

        val selectedId = simulatedFromJs.word_id

        // With a match, cache order and create_time are kept, and the matching entry takes the
        // passed title and content and becomes the selected one, as does every entry with that id
        // if the cache repeats it.
        val found = cached.any { it.word_id == selectedId  }
        val merged = arrayListOf<WordModel>()
        if(found){
            cached.forEach {
                val sel = it.word_id == selectedId
                val title = if(sel) simulatedFromJs.title?:it.title else it.title
                val content = if(sel) simulatedFromJs.content?:it.content else it.content
                merged.add(
                    WordModel(
                        word_id = it.word_id,
                        title = title,
                        content = content,
                        create_time = it.create_time,
                        isSelected = sel,
                    )
                )
            }
        }else{
            // Without a match, the passed item is prepended with its own create_time, and every
            // cached entry is copied unselected.
            merged.add(simulatedFromJs)
            merged.addAll(
                cached.map { c ->
                    WordModel(
                        word_id = c.word_id,
                        title = c.title,
                        content = c.content,
                        create_time = c.create_time,
                        isSelected = false,
                    )
                }
            )
        }
        // The stable descending sort can move the new item off the front: create_times 5 (new), 9
        // and 3 end up ordered 9, 5, 3.
        if (merged.size > 1) merged.sortByDescending { it.create_time }
        return merged
    }

    override fun getName(): String {
        return "RNPrompt"
    }

    /**
     * 唤起弹窗
     * */
    @ReactMethod
    fun openPromptBoard(option: ReadableMap) {
        // create_time is read only as a string, and any exception, such as from non-numeric text,
        // falls back to the current time.
        var t = 0L
        try {
            t = option.getString("create_time")?.toLong() ?: System.currentTimeMillis()
        }catch (e: Exception){
            t = System.currentTimeMillis()
        }
        // A missing title defaults to the literal shown rather than an empty string, and the item
        // is passed unselected.
        val word = option.let { option ->
            WordModel(
                word_id = option.getString("word_id") ?: System.currentTimeMillis().toString(),
                title = option.getString("title") ?: "提词器" ,
                content = option.getString("content") ?: "" ,
                create_time = t  ,
                isSelected = false
            )
        }
        com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance().openTiciBan(word)
    }

    /**
     * 唤起拍摄提词器
     * */
    @ReactMethod
    fun openPromptShoot(option: ReadableMap) {
        // Same parsing as openPromptBoard; only the manager entry point differs.
        var t = 0L
        try {
            t = option.getString("create_time")?.toLong() ?: System.currentTimeMillis()
        }catch (e: Exception){
            t = System.currentTimeMillis()
        }
        val word = option.let { option ->
            WordModel(
                word_id = option.getString("word_id") ?: System.currentTimeMillis().toString(),
                title = option.getString("title") ?: "提词器" ,
                content = option.getString("content") ?: "" ,
                create_time = t   ,
                isSelected = false
            )
        }
        com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance().openPaiSheTici(word)
    }

    /**
     * 唤起提词器
     * 传多条文案时按 [is_selected] 确定当前项，均未选中则取首条。
     * 仅传 1 条时与提词器缓存合并。
     * 无悬浮窗权限时弹出权限引导。
     */
    @ReactMethod
    fun openPromptFloat(options: ReadableArray) {
        val context = reactApplicationContext
        val activity = reactApplicationContext.currentActivity
        // The permission check comes before parsing. Without permission nothing opens, and the
        // guide dialog appears, on the main thread, only if an activity is in the foreground.
        if (!com.dalralia.utils.permission.PermissionCompat.hasOverlayPermission(context)) {
            if (activity != null) {
                activity.runOnUiThread { com.dalralia.prompt.tici.dialog.SuspendPermissionDialog(activity).show() }
            }
            return
        }
        // A single item is merged with the cached list; any other count, including zero, is parsed
        // as a full list that picks its own current item.
        val list =
            if (options.size() == 1) {
                mergeOpenPromptWithCache(options)
            } else {
                parseWordModelsFromReadableArray(options)
            }
        com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance().openFloatTici(list)
    }

    /**
     * RN 侧完成拉取后，用新列表 + 指定当前项原地更新悬浮列表顺序与内容。
     */
    @ReactMethod
    fun replacePromptFloatCaptionList(options: ReadableArray) {
        val list = parseWordModelsFromReadableArray(options)
        // An empty result leaves the cache and the window untouched.
        if (list.isEmpty()) return
        com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance().saveCaptionList(list)
        // After saving, the caption text is set to the content of the item
        // getSelectedCaptionOrFirst returns, with null content becoming empty; nothing is posted
        // if it returns null.
        com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance()
            .getSelectedCaptionOrFirst()?.let { sel ->
                com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel.captionText.postValue(sel.content ?: "")
            }
        // The tick posts the current time, so each call posts a distinct value.
        com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel.captionListRefreshTick.postValue(System.currentTimeMillis())
    }

    @ReactMethod
    fun getPromptFloatSelectedCaption(promise: com.facebook.react.bridge.Promise) {
        try {
            val w = com.dalralia.prompt.tici.manager.BugAndroidManager.getInstance()
                .getSelectedCaptionOrFirst()
            // With no caption available, JS receives null rather than a rejection.
            if (w == null) {
                promise.resolve(null)
                return
            }
            val map = com.facebook.react.bridge.Arguments.createMap()
            map.putString("word_id", w.word_id)
            map.putString("title", w.title ?: "")
            map.putString("content", w.content ?: "")
            // create_time goes back to JS as a string, matching what openPromptBoard and
            // openPromptShoot parse.
            map.putString("create_time", w.create_time.toString())
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("GET_CAPTION", e.message, e)
        }
    }

    @ReactMethod
    fun checkOverlayPermission(callback: Callback) {
        // Passes a single boolean to the JS callback.
        callback.invoke(
            com.dalralia.utils.permission.PermissionCompat.hasOverlayPermission(reactApplicationContext)
        )
    }

    @ReactMethod
    fun requestOverlayPermission() {
        val activity = reactApplicationContext.currentActivity
        // Without a foreground activity the request is silently ignored; the dialog is created on
        // the UI thread.
        if (activity != null) {
            activity.runOnUiThread { com.dalralia.prompt.tici.dialog.SuspendPermissionDialog(activity).show() }
        }
    }

    /**
     * 关闭悬浮窗
     */
    @ReactMethod
    fun closePromptFloat() {
        // Hides the floating window by posting false; the window itself is not touched directly
        // here.
        com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel.isShowSuspendWindow.postValue(
            false
        )
    }

    /**
     * RN 侧下拉刷新拉取列表结束后调用，通知原生悬浮窗刷新已完成。
     */
    @ReactMethod
    fun finishPromptCaptionListRefresh() {
        // Posts true to signal the end of a refresh started by the event in
        // PromptCaptionRefreshEmitter.
        com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel.promptCaptionRefreshFinished
            .postValue(true)
    }
}
