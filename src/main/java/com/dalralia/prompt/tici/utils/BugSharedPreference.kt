/*
 * Only String, Int, Long, Float and Boolean are handled. Any other type throws
 * IllegalArgumentException before the store is read or changed.
 */
package com.dalralia.prompt.tici.utils

/**
 * Key-value store over the prompt preferences; the type of the default decides how a value is
 * read, the type of the value how it is written.
 */
object BugSharedPreference {

    /**
     * The caller casts the result: for example, getAValue("size", 20) returns the stored Int or
     * 20. A key stored with a different type makes SharedPreferences throw ClassCastException.
     */
    fun getAValue(key: String, default: Any): Any {
        val prefs = PromptPrefs.prefs
        // The elvis turns the nullable String that getString is typed to return into a non-null
        // one.
        return when (default) {
            is String -> prefs.getString(key, default) ?: default
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            else -> throw IllegalArgumentException("Unsupported type: ${default.javaClass}")
        }
    }

    fun putAValue(key: String, value: Any) {
        val editor = PromptPrefs.prefs.edit()
        // An unsupported type throws before any put, and the editor is then never applied, so the
        // store stays as it was.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
        }
        // apply updates memory at once and writes to disk in the background, with no result
        // returned.
        editor.apply()
    }
}
