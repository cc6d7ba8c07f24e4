/*
 * Keeps the privacy-consent answer as one boolean in private SharedPreferences. init must run
 * before any other call, because until then the lateinit field is unset and reading it throws. If
 * the key is absent, the answer reads as false.
 */
package com.dalralia.privacy

import android.content.Context
import android.content.SharedPreferences

object PrivacyHelper {
    private const val PREFS_NAME = "ELNORO_DATA"
    private const val KEY_PRIVACY_AGREED = "PRIVACY_DIALOG_IS_SHOWED"
    private lateinit var sharedPreferences: SharedPreferences

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun isPrivacyAgreed(): Boolean {
        return sharedPreferences.getBoolean(KEY_PRIVACY_AGREED, false)
    }

    fun setPrivacyAgreed(agreed: Boolean) {
        sharedPreferences.edit()
            .putBoolean(KEY_PRIVACY_AGREED, agreed)
            .apply()
    }

    /**
     * Removing the key makes isPrivacyAgreed return false again, as on a first run.
     */
    fun clearPrivacyAgreed() {
        sharedPreferences.edit()
            .remove(KEY_PRIVACY_AGREED)
            .apply()
    }
}
