/*
 * Closes the soft keyboard by asking InputMethodManager to hide it from the window token of a
 * float's view.
 */
package com.dalralia.prompt.floatkit.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.dalralia.prompt.floatkit.PromptFloat

object InputMethodUtils {

    /**
     * Hides the soft keyboard shown for the float with this tag.
     */
    fun closedInputMethod(tag: String?) {
        // Nothing happens when no view is found for the tag.
        val view = PromptFloat.getFloatView(tag) ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
