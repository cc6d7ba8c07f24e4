/*
 * Reads the screen size from the context's display metrics and the status bar height from the
 * platform dimension, and converts dp to whole pixels.
 */
package com.dalralia.prompt.floatkit.utils

import android.content.Context
import android.content.res.Resources

object DisplayUtils {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getStatusBarHeight(context: Context): Int {
        val resId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such dimension.
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Adding 0.5 rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
