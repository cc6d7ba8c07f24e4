/*
 * Holds the floating prompt window's settings as properties whose PromptPrefs delegates read and
 * write preferences on each access. Size defaults and bounds are derived lazily from the app's
 * screen size. The word list uses its own delegate that keeps the whole list as one Gson JSON
 * string. Every read therefore parses a fresh list, and every assignment serializes the full list
 * again.
 */
package com.dalralia.prompt.tici.config

import android.graphics.Color
import com.dalralia.prompt.tici.bean.WordModel
import com.dalralia.prompt.tici.utils.Constants
import com.dalralia.prompt.tici.utils.PromptDisplayCompat
import com.dalralia.prompt.tici.utils.PromptPrefs
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object FloatWindowConfig {

    const val PLAYMODE_BAIDU = Constants.PLAYMODE_BAIDU

    /**
     * Lazy delays the screen query until first use. On a 1080 by 2000 px screen the bounds are
     * 1080 wide and 1900f high at most, and 540f wide and 600f high at least.
     */
    val DEFAUTL_MAX_WIDTH by lazy {
        PromptDisplayCompat.appScreenWidthPx()
    }
    val DEFAUTL_MAX_HEIGHT by lazy {
        (PromptDisplayCompat.appScreenHeightPx() * 0.95f)
    }

    val DEFAUTL_MIN_WIDTH by lazy {
        (PromptDisplayCompat.appScreenWidthPx() * 0.5f)
    }

    val DEFAUTL_MIN_HEIGHT by lazy {
        PromptDisplayCompat.appScreenHeightPx() * 0.3f
    }

    private const val DEFAULT_FLOAT_BACKGROUND = 0xFF000000L
    private val DEFAULT_FLOAT_WIDTH by lazy {
        PromptDisplayCompat.appScreenWidthPx() * 0.9f
    }
    private val DEFAULT_FLOAT_HEIGHT by lazy {
        PromptDisplayCompat.appScreenHeightPx() * 0.4f
    }
    /**
     * The delegate is built when the object initializes, so the lazy default is computed then; a
     * 1080 px wide screen gives 972f.
     */
    var floatWidth by PromptPrefs.floatPref(DEFAULT_FLOAT_WIDTH)
    var floatHeight by PromptPrefs.floatPref(DEFAULT_FLOAT_HEIGHT)
    var floatBackgroundColor by PromptPrefs.longPref(DEFAULT_FLOAT_BACKGROUND)
    var textSize by PromptPrefs.intPref(3)
    /**
     * Opaque white as an ARGB Int, which is -1.
     */
    var textColor by PromptPrefs.intPref(Color.WHITE)
    var scrollSpeed by PromptPrefs.longPref(35L)
    var alpha by PromptPrefs.intPref(25)
    var captionId by PromptPrefs.intPref(0)
    var captionText by PromptPrefs.stringPref("")
    var angle by PromptPrefs.intPref(0)
    var playMode by PromptPrefs.intPref(Constants.PLAYMODE_DEFAULT)
    var circulate by PromptPrefs.boolPref(false)
    var clearMode by PromptPrefs.boolPref(false)
    var referenceline by PromptPrefs.boolPref(false)
    var referencehight by PromptPrefs.intPref(0)

    /**
     * The factory gives each fallback its own new list rather than a shared instance.
     */
    private val wordModelDefault: () -> ArrayList<WordModel> = { ArrayList() }

    // Stored as JSON; a missing or unparsable value is replaced by the default and written back
    var wordModelData: ArrayList<WordModel> by object : ReadWriteProperty<Any?, ArrayList<WordModel>> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): ArrayList<WordModel> {
            // Changing the returned list in place is not saved; assign it back to persist it.
            val key = PromptPrefs.buildKey(thisRef, property)
            val json = PromptPrefs.prefs.getString(key, null)
            return if (json.isNullOrEmpty()) {
                wordModelDefault().also { setValue(thisRef, property, it) }
            } else {
                runCatching<ArrayList<WordModel>> {
                    // The TypeToken subclass supplies the full ArrayList<WordModel> type that Gson
                    // needs to build WordModel elements.
                    PromptPrefs.gson.fromJson(json, WordModelListType().getType())
                }.getOrElse {
                    wordModelDefault().also { setValue(thisRef, property, it) }
                }
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: ArrayList<WordModel>) {
            val key = PromptPrefs.buildKey(thisRef, property)
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            PromptPrefs.prefs.edit()
                .putString(key, PromptPrefs.gson.toJson(value))
                .apply()
        }
    }

    var readingAreas by PromptPrefs.intPref(0)
    var frameHeight by PromptPrefs.floatPref(0f)

    var isAIpattern by PromptPrefs.boolPref(false)

    private class WordModelListType : TypeToken<ArrayList<WordModel>>()
}
