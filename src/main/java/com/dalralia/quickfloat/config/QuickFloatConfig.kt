/*
 * Keeps the app's settings in one private SharedPreferences file and offers typed getters and
 * setters over it. init must run first: until it succeeds, prefs stays null, every getter returns
 * its default and every setter does nothing. Entries are stored as a JSON array string and the
 * do-not-disturb weekdays as a comma-joined string. Grouped settings move through the
 * DownloadTypeConfig and BehaviorConfig data classes, each written in one editor batch.
 * isInDndPeriod reads the stored behaviour settings on each call, and the trial counter only
 * advances while the synced VIP flag is false.
 */
package com.dalralia.quickfloat.config

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

object QuickFloatConfig {
    private const val TAG = "QuickFloatConfig"
    private const val PREFS_NAME = "quickfloat_prefs"
    private const val KEY_ENABLED = "is_enabled"
    private const val KEY_ENTRIES = "entries_config"
    private const val KEY_DND_ENABLED = "dnd_enabled"
    private const val KEY_DND_START_HOUR = "dnd_start_hour"
    private const val KEY_DND_START_MINUTE = "dnd_start_minute"
    private const val KEY_DND_END_HOUR = "dnd_end_hour"
    private const val KEY_DND_END_MINUTE = "dnd_end_minute"
    private const val KEY_DND_WEEKDAYS = "dnd_weekdays"
    private const val KEY_DND_EXCLUDE_ENABLED = "dnd_exclude_enabled"
    private const val KEY_DND_EXCLUDE_START_HOUR = "dnd_exclude_start_hour"
    private const val KEY_DND_EXCLUDE_START_MINUTE = "dnd_exclude_start_minute"
    private const val KEY_DND_EXCLUDE_END_HOUR = "dnd_exclude_end_hour"
    private const val KEY_DND_EXCLUDE_END_MINUTE = "dnd_exclude_end_minute"
    private const val KEY_BALL_POS_SAVED = "ball_pos_saved"
    private const val KEY_BALL_X = "ball_x"
    private const val KEY_BALL_Y = "ball_y"
    private const val KEY_AUTO_DOCK = "auto_dock_enabled"
    private const val KEY_DONE_AUTO_DOCK = "done_auto_dock"
    private const val KEY_TEMP_HIDDEN = "temp_hidden"
    private const val KEY_DOWNLOAD_VIDEO = "download_type_video"
    private const val KEY_DOWNLOAD_IMAGES = "download_type_images"
    private const val KEY_DOWNLOAD_COVER = "download_type_cover"
    private const val KEY_DOWNLOAD_AUDIO = "download_type_audio"
    private const val KEY_SYNCED_IS_VIP = "synced_is_vip"
    private const val KEY_TRIAL_SUCCESS_COUNT = "trial_success_count"
    /**
     * Public cap: recordTrialSuccessIfNonVip stops incrementing once the stored count reaches this
     * value.
     */
    const val TRIAL_SUCCESS_LIMIT = 10

    /**
     * Null until init succeeds; every access goes through a safe call, so nothing throws before
     * init.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Returned when nothing is stored or parsing fails, and also merged into any parsed list so
     * each default id is present.
     */
    private val DEFAULT_ENTRIES = listOf(
        EntryConfig("download", true)
    )

    data class EntryConfig(
        val id: String,
        val enabled: Boolean
    )

    fun init(context: Context) {
        try {
            // Repeated init calls keep the first instance; a failure is only logged and leaves
            // prefs null.
            if (prefs == null) {
                prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            }
        } catch (e: Exception) {
            Log.e(TAG, "init error", e)
        }
    }

    fun isEnabled(): Boolean {
        return prefs?.getBoolean(KEY_ENABLED, false) ?: false
    }

    fun setEnabled(enabled: Boolean) {
        prefs?.edit()?.putBoolean(KEY_ENABLED, enabled)?.apply()
    }

    fun getEntriesConfig(): List<EntryConfig> {
        val str = prefs?.getString(KEY_ENTRIES, null)
        if (str.isNullOrEmpty()) return DEFAULT_ENTRIES
        return try {
            val arr = JSONArray(str)
            val list = mutableListOf<EntryConfig>()
            for (i in 0 until arr.length()) {
                // getJSONObject, getString and getBoolean throw on a missing or mistyped field,
                // and the catch then drops the whole list and returns DEFAULT_ENTRIES.
                val obj = arr.getJSONObject(i)
                list.add(
                    EntryConfig(
                        obj.getString("id"),
                        obj.getBoolean("enabled")
                    )
                )
            }
            // Ensure all default ids exist
            for (def in DEFAULT_ENTRIES) {
                // Stored order is kept and a missing default is appended, so
                // [{"id":"x","enabled":false}] reads back as [x(false), download(true)]; duplicate
                // stored ids are kept as they are.
                if (list.none { it.id == def.id }) {
                    list.add(def)
                }
            }
            list
        } catch (e: Exception) {
            DEFAULT_ENTRIES
        }
    }

    fun setEntriesConfig(entries: List<EntryConfig>) {
        val arr = JSONArray()
        for (e in entries) {
            val obj = JSONObject()
            obj.put("id", e.id)
            obj.put("enabled", e.enabled)
            arr.put(obj)
        }
        // Replaces the whole list; an empty list is stored as "[]" and reads back as just the
        // default download entry.
        prefs?.edit()?.putString(KEY_ENTRIES, arr.toString())?.apply()
    }

    fun getEnabledEntries(): List<String> {
        // Ids of enabled entries, in the order getEntriesConfig returns them.
        return getEntriesConfig().filter { it.enabled }.map { it.id }
    }

    /**
     * These defaults match those used in getDownloadTypeConfig, so with nothing stored the read
     * equals DownloadTypeConfig().
     */
    data class DownloadTypeConfig(
        val video: Boolean = true,
        val images: Boolean = true,
        val cover: Boolean = false,
        val audio: Boolean = false
    )

    /**
     * Defaults mirror the fallback values in getBehaviorConfig and should be kept in step;
     * weekdays use 1 for Monday through 7 for Sunday.
     */
    data class BehaviorConfig(
        val autoDock: Boolean = true,
        val doneAutoDock: Boolean = true,
        val dndEnabled: Boolean = false,
        val dndStartHour: Int = 10,
        val dndStartMinute: Int = 0,
        val dndEndHour: Int = 18,
        val dndEndMinute: Int = 0,
        val dndWeekdays: List<Int> = listOf(1, 2, 3, 4, 5),
        val dndExcludeEnabled: Boolean = false,
        val dndExcludeStartHour: Int = 12,
        val dndExcludeStartMinute: Int = 0,
        val dndExcludeEndHour: Int = 14,
        val dndExcludeEndMinute: Int = 0
    )

    fun getDownloadTypeConfig(): DownloadTypeConfig {
        return DownloadTypeConfig(
            video = prefs?.getBoolean(KEY_DOWNLOAD_VIDEO, true) ?: true,
            images = prefs?.getBoolean(KEY_DOWNLOAD_IMAGES, true) ?: true,
            cover = prefs?.getBoolean(KEY_DOWNLOAD_COVER, false) ?: false,
            audio = prefs?.getBoolean(KEY_DOWNLOAD_AUDIO, false) ?: false
        )
    }

    fun setDownloadTypeConfig(config: DownloadTypeConfig) {
        // All four keys go into one editor, so apply commits them together; the in-memory values
        // change at once while the disk write is asynchronous.
        prefs?.edit()?.apply {
            putBoolean(KEY_DOWNLOAD_VIDEO, config.video)
            putBoolean(KEY_DOWNLOAD_IMAGES, config.images)
            putBoolean(KEY_DOWNLOAD_COVER, config.cover)
            putBoolean(KEY_DOWNLOAD_AUDIO, config.audio)
            apply()
        }
    }

    fun getBehaviorConfig(): BehaviorConfig {
        // Before init the all-default config is returned.
        val p = prefs ?: return BehaviorConfig()
        val weekdaysStr = p.getString(KEY_DND_WEEKDAYS, null)
        val weekdays = if (weekdaysStr.isNullOrEmpty()) listOf(1, 2, 3, 4, 5)
        else try {
            // Tokens that are not integers are dropped, so "1, 3,x" gives [1, 3]; if every token
            // drops, the list is empty rather than the default.
            weekdaysStr.split(",").mapNotNull { it.trim().toIntOrNull() }
        } catch (e: Exception) { listOf(1, 2, 3, 4, 5) }
        return BehaviorConfig(
            autoDock = p.getBoolean(KEY_AUTO_DOCK, true),
            doneAutoDock = p.getBoolean(KEY_DONE_AUTO_DOCK, true),
            dndEnabled = p.getBoolean(KEY_DND_ENABLED, false),
            dndStartHour = p.getInt(KEY_DND_START_HOUR, 10),
            dndStartMinute = p.getInt(KEY_DND_START_MINUTE, 0),
            dndEndHour = p.getInt(KEY_DND_END_HOUR, 18),
            dndEndMinute = p.getInt(KEY_DND_END_MINUTE, 0),
            dndWeekdays = weekdays,
            dndExcludeEnabled = p.getBoolean(KEY_DND_EXCLUDE_ENABLED, false),
            dndExcludeStartHour = p.getInt(KEY_DND_EXCLUDE_START_HOUR, 12),
            dndExcludeStartMinute = p.getInt(KEY_DND_EXCLUDE_START_MINUTE, 0),
            dndExcludeEndHour = p.getInt(KEY_DND_EXCLUDE_END_HOUR, 14),
            dndExcludeEndMinute = p.getInt(KEY_DND_EXCLUDE_END_MINUTE, 0)
        )
    }

    fun setBehaviorConfig(config: BehaviorConfig) {
        prefs?.edit()?.apply {
            putBoolean(KEY_AUTO_DOCK, config.autoDock)
            putBoolean(KEY_DONE_AUTO_DOCK, config.doneAutoDock)
            putBoolean(KEY_DND_ENABLED, config.dndEnabled)
            putInt(KEY_DND_START_HOUR, config.dndStartHour)
            putInt(KEY_DND_START_MINUTE, config.dndStartMinute)
            putInt(KEY_DND_END_HOUR, config.dndEndHour)
            putInt(KEY_DND_END_MINUTE, config.dndEndMinute)
            // [1, 2, 3] is stored as "1,2,3"; an empty list becomes "" and reads back as Monday to
            // Friday.
            putString(KEY_DND_WEEKDAYS, config.dndWeekdays.joinToString(","))
            putBoolean(KEY_DND_EXCLUDE_ENABLED, config.dndExcludeEnabled)
            putInt(KEY_DND_EXCLUDE_START_HOUR, config.dndExcludeStartHour)
            putInt(KEY_DND_EXCLUDE_START_MINUTE, config.dndExcludeStartMinute)
            putInt(KEY_DND_EXCLUDE_END_HOUR, config.dndExcludeEndHour)
            putInt(KEY_DND_EXCLUDE_END_MINUTE, config.dndExcludeEndMinute)
            apply()
        }
    }

    fun isInDndPeriod(dayOfWeek: Int, hour: Int, minute: Int): Boolean {
        val config = getBehaviorConfig()
        // With do-not-disturb off the result is false whatever the day or time.
        if (!config.dndEnabled) return false
        // Java Calendar: 1=Sunday, 2=Monday, ..., 7=Saturday
        // config.dndWeekdays: 1=Monday, 2=Tuesday, ..., 7=Sunday
        // Convert: Java 1(Sun)→7, 2(Mon)→1, ..., 7(Sat)→6
        val configDay = if (dayOfWeek == 1) 7 else dayOfWeek - 1
        // Outside the configured days or time window counts as do-not-disturb
        if (!config.dndWeekdays.contains(configDay)) return true
        // Minutes since midnight, so 9:30 becomes 570.
        val nowMinutes = hour * 60 + minute
        // With the default window 10:00 to 18:00 (600 to 1080), 9:30 (570) falls outside and
        // returns true, while 12:00 (720) continues to the exclude check.
        if (!isMinuteInHalfOpenRange(
                nowMinutes = nowMinutes,
                start = config.dndStartHour * 60 + config.dndStartMinute,
                end = config.dndEndHour * 60 + config.dndEndMinute
            )
        ) return true
        // Inside the configured window, only the exclude window counts as do-not-disturb
        if (!config.dndExcludeEnabled) return false
        // With an enabled exclude window of 12:00 to 14:00 (720 to 840), 12:30 (750) returns true
        // and 14:00 (840) returns false because the end is excluded.
        return isMinuteInHalfOpenRange(
            nowMinutes = nowMinutes,
            start = config.dndExcludeStartHour * 60 + config.dndExcludeStartMinute,
            end = config.dndExcludeEndHour * 60 + config.dndExcludeEndMinute
        )
    }

    fun getBallPosition(): Pair<Int, Int>? {
        val p = prefs ?: return null
        // The saved flag tells a stored (0, 0) apart from a position never saved.
        if (!p.getBoolean(KEY_BALL_POS_SAVED, false)) return null
        return Pair(p.getInt(KEY_BALL_X, 0), p.getInt(KEY_BALL_Y, 0))
    }

    /**
     * Writes the saved flag with both coordinates in one batch, so getBallPosition returns
     * non-null from then on.
     */
    fun setBallPosition(x: Int, y: Int) {
        prefs?.edit()?.apply {
            putBoolean(KEY_BALL_POS_SAVED, true)
            putInt(KEY_BALL_X, x)
            putInt(KEY_BALL_Y, y)
            apply()
        }
    }

    fun isTempHidden(): Boolean {
        return prefs?.getBoolean(KEY_TEMP_HIDDEN, false) ?: false
    }

    fun setTempHidden(hidden: Boolean) {
        prefs?.edit()?.putBoolean(KEY_TEMP_HIDDEN, hidden)?.apply()
    }

    /**
     * False when never synced or before init; it gates recordTrialSuccessIfNonVip.
     */
    fun isVipFromRn(): Boolean {
        return prefs?.getBoolean(KEY_SYNCED_IS_VIP, false) ?: false
    }

    fun setVipFromRn(isVip: Boolean) {
        prefs?.edit()?.putBoolean(KEY_SYNCED_IS_VIP, isVip)?.apply()
    }

    fun getTrialSuccessCount(): Int {
        return prefs?.getInt(KEY_TRIAL_SUCCESS_COUNT, 0) ?: 0
    }

    fun recordTrialSuccessIfNonVip() {
        if (isVipFromRn()) return

        // Reads the same value getTrialSuccessCount returns; a count at or above the limit is left
        // unchanged.
        val currentCount = prefs?.getInt(KEY_TRIAL_SUCCESS_COUNT, 0) ?: 0
        if (currentCount >= TRIAL_SUCCESS_LIMIT) return

        // Each call adds exactly one, so from 0 the count reaches 10 after ten non-VIP calls and
        // then stays there.
        prefs?.edit()?.putInt(KEY_TRIAL_SUCCESS_COUNT, currentCount + 1)?.apply()
    }

    /**
     * Range [start, end) in minutes; when start is after end it wraps midnight, so 22:00 to 06:00
     * (1320 to 360) matches 23:00 (1380) and 05:59 (359) but not 06:00 (360). When start equals
     * end the first branch gives an empty range, so nothing matches.
     */
    private fun isMinuteInHalfOpenRange(nowMinutes: Int, start: Int, end: Int): Boolean {
        return if (start <= end) {
            nowMinutes in start until end
        } else {
            nowMinutes >= start || nowMinutes < end
        }
    }
}
