/*
 * Backs Kotlin property delegates with one private SharedPreferences file, opened lazily through
 * getAppContext() on first use. Every delegate gets its storage key from buildKey. Int, long,
 * float and boolean delegates share primitivePref, which takes a typed getter and an editor
 * writer. Strings are read and written directly, and other types are stored as Gson JSON by
 * jsonPref. Writes go through apply(), which queues the save asynchronously.
 */
package com.dalralia.prompt.tici.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 封装：提供各种类型的属性委托
 */
object PromptPrefs {

    /**
     * Values saved earlier stay under this file name, so renaming it leaves them unread.
     */
    private const val PREFS_NAME = "prompt_config"

    @PublishedApi
    internal val gson = Gson()

    @PublishedApi
    internal val prefs: SharedPreferences by lazy {
        getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun intPref(defaultValue: Int): ReadWriteProperty<Any?, Int> =
        primitivePref(defaultValue, SharedPreferences::getInt) { editor, key, value ->
            editor.putInt(key, value)
        }

    fun longPref(defaultValue: Long): ReadWriteProperty<Any?, Long> =
        primitivePref(defaultValue, SharedPreferences::getLong) { editor, key, value ->
            editor.putLong(key, value)
        }

    fun floatPref(defaultValue: Float): ReadWriteProperty<Any?, Float> =
        primitivePref(defaultValue, SharedPreferences::getFloat) { editor, key, value ->
            editor.putFloat(key, value)
        }

    fun boolPref(defaultValue: Boolean): ReadWriteProperty<Any?, Boolean> =
        primitivePref(defaultValue, SharedPreferences::getBoolean) { editor, key, value ->
            editor.putBoolean(key, value)
        }

    fun stringPref(defaultValue: String): ReadWriteProperty<Any?, String> =
        object : ReadWriteProperty<Any?, String> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): String {
                // getString has a nullable return type, so the elvis keeps the delegate's return
                // type non-null.
                return prefs.getString(buildKey(thisRef, property), defaultValue) ?: defaultValue
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
                prefs.edit().putString(buildKey(thisRef, property), value).apply()
            }
        }

    internal inline fun <reified T : Any?> jsonPref(
        noinline defaultValueProvider: () -> T
    ): ReadWriteProperty<Any?, T> {
        return object : ReadWriteProperty<Any?, T> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T {
                val key = buildKey(thisRef, property)
                val stored = prefs.getString(key, null)
                // Null or empty stored text skips parsing and goes straight to the default.
                if (!stored.isNullOrEmpty()) {
                    val result = runCatching {
                        // Reified T and an anonymous TypeToken subclass keep the full generic
                        // type, such as List<String>, for Gson.
                        gson.fromJson<T>(stored, object : TypeToken<T>() {}.type)
                    }
                    // A parse exception is held in the Result and not rethrown, so a failed parse
                    // also falls through to the default.
                    if (result.isSuccess) return result.getOrThrow()
                }
                // Missing or unparsable value: fall back to the default and persist it
                val default = defaultValueProvider()
                // Saving the default means the next read parses the stored JSON instead of calling
                // the provider again.
                setValue(thisRef, property, default)
                return default
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                val key = buildKey(thisRef, property)
                prefs.edit().putString(key, gson.toJson(value)).apply()
            }
        }
    }

    private fun <T> primitivePref(
        defaultValue: T,
        reader: SharedPreferences.(String, T) -> T,
        writer: (SharedPreferences.Editor, String, T) -> SharedPreferences.Editor
    ): ReadWriteProperty<Any?, T> {
        return object : ReadWriteProperty<Any?, T> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T {
                // The reader is a SharedPreferences extension such as SharedPreferences::getInt,
                // called with the key and the default.
                return prefs.reader(buildKey(thisRef, property), defaultValue)
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
                writer(prefs.edit(), buildKey(thisRef, property), value).apply()
            }
        }
    }

    fun buildKey(thisRef: Any?, property: KProperty<*>): String {
        // For example, thisRef of class Settings and property fontSize give "Settings.fontSize",
        // and a null thisRef gives "Prompt.fontSize".
        val ownerName = thisRef?.javaClass?.simpleName ?: "Prompt"
        return "${ownerName}.${property.name}"
    }
}
