/*
 * Gives the pixel width and height of the app's display from the metrics of getAppContext(), and
 * converts dp to pixels without rounding.
 */
package com.dalralia.prompt.tici.utils

import android.content.Context

/**
 * Screen sizes of the app's display and dp conversion.
 */
object PromptDisplayCompat {

    fun appScreenWidthPx(): Int = getAppContext().resources.displayMetrics.widthPixels

    fun appScreenHeightPx(): Int = getAppContext().resources.displayMetrics.heightPixels

    /**
     * Unlike DisplayUtils.dp2px, the fraction is kept: 10 dp at density 2.75 gives 27.5.
     */
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
