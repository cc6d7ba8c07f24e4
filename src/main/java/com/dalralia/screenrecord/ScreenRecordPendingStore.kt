/*
 * Holds state shared between the React module and the overlay in one private SharedPreferences
 * file, so it outlives any single component. It keeps a single pending result path with its
 * creation time, returned once and then deleted. It also keeps a recording flag kept alive by a
 * heartbeat timestamp, and the overlay's last dragged position. Writes use apply, so they reach
 * disk asynchronously but later reads in the same process see them.
 */
package com.dalralia.screenrecord

import android.content.Context
import android.content.SharedPreferences

object ScreenRecordPendingStore {
  private const val PREFS_NAME = "screen_record_to_text"
  private const val KEY_PENDING_FILE_PATH = "pending_file_path"
  private const val KEY_PENDING_CREATED_AT = "pending_created_at"
  private const val KEY_IS_RECORDING = "is_recording"
  private const val KEY_RECORDING_HEARTBEAT_AT = "recording_heartbeat_at"
  private const val KEY_FLOAT_X = "float_x"
  private const val KEY_FLOAT_Y = "float_y"
  /**
   * isRecording treats a flag whose heartbeat is more than 8 s old as stale and clears it.
   */
  private const val RECORDING_HEARTBEAT_TIMEOUT_MS = 8_000L

  data class PendingResult(
    val filePath: String,
    val createdAt: Long,
  )

  private fun prefs(context: Context): SharedPreferences =
    context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  fun setPendingResult(context: Context, filePath: String) {
    /**
     * Overwrites any earlier unconsumed result; only one is kept at a time.
     */
    prefs(context).edit()
      .putString(KEY_PENDING_FILE_PATH, filePath)
      .putLong(KEY_PENDING_CREATED_AT, System.currentTimeMillis())
      .apply()
  }

  fun consumePendingResult(context: Context): PendingResult? {
    val sp = prefs(context)
    val path = (sp.getString(KEY_PENDING_FILE_PATH, null) ?: "").trim()
    // A missing or blank path reads as no result and leaves the stored keys as they are.
    if (path.isEmpty()) return null
    val createdAt = sp.getLong(KEY_PENDING_CREATED_AT, 0L)
    // Deleting both keys makes the result one-shot: the next call returns null until
    // setPendingResult runs again.
    sp.edit()
      .remove(KEY_PENDING_FILE_PATH)
      .remove(KEY_PENDING_CREATED_AT)
      .apply()
    return PendingResult(filePath = path, createdAt = createdAt)
  }

  fun setRecording(context: Context, recording: Boolean) {
    prefs(context).edit().apply {
      putBoolean(KEY_IS_RECORDING, recording)
      if (recording) {
        // Starting stamps the heartbeat, so isRecording holds for up to 8 s before the first
        // updateRecordingHeartbeat.
        putLong(KEY_RECORDING_HEARTBEAT_AT, System.currentTimeMillis())
      } else {
        remove(KEY_RECORDING_HEARTBEAT_AT)
      }
    }.apply()
  }

  fun isRecording(context: Context): Boolean {
    val sp = prefs(context)
    if (!sp.getBoolean(KEY_IS_RECORDING, false)) return false

    val heartbeat = sp.getLong(KEY_RECORDING_HEARTBEAT_AT, 0L)
    // Example: a heartbeat written 9000 ms ago exceeds 8000, so the flag is cleared. A missing
    // heartbeat reads as 0 and is also stale, so this read can itself write.
    if (heartbeat <= 0L || System.currentTimeMillis() - heartbeat > RECORDING_HEARTBEAT_TIMEOUT_MS) {
      clearRecordingState(context)
      return false
    }
    return true
  }

  fun updateRecordingHeartbeat(context: Context) {
    // While recording, callers must repeat this within every 8 s, or isRecording reports false and
    // clears the flag.
    prefs(context).edit()
      .putBoolean(KEY_IS_RECORDING, true)
      .putLong(KEY_RECORDING_HEARTBEAT_AT, System.currentTimeMillis())
      .apply()
  }

  fun clearRecordingState(context: Context) {
    prefs(context).edit()
      .putBoolean(KEY_IS_RECORDING, false)
      .remove(KEY_RECORDING_HEARTBEAT_AT)
      .apply()
  }

  fun saveFloatPosition(context: Context, x: Int, y: Int) {
    prefs(context).edit()
      .putInt(KEY_FLOAT_X, x)
      .putInt(KEY_FLOAT_Y, y)
      .apply()
  }

  fun getFloatPosition(context: Context): Pair<Int?, Int?> {
    val sp = prefs(context)
    // contains tells a saved 0 apart from no value, so the overlay can choose its own default for
    // each axis.
    val x = if (sp.contains(KEY_FLOAT_X)) sp.getInt(KEY_FLOAT_X, 0) else null
    val y = if (sp.contains(KEY_FLOAT_Y)) sp.getInt(KEY_FLOAT_Y, 0) else null
    return Pair(x, y)
  }
}
