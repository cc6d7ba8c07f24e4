/*
 * Lists the display modes that FloatConfig.showPattern chooses from; a new config uses
 * CURRENT_ACTIVITY.
 */
package com.dalralia.prompt.floatkit.enums

/**
 * Where a float is shown: only over the current activity, only while the app is in the
 * background, or all the time (system window, needs the overlay permission).
 */
enum class ShowPattern {
    CURRENT_ACTIVITY, BACKGROUND, ALL_TIME
}
