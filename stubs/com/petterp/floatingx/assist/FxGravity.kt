// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.assist

/**
 * Start position of a float: [horizontal] and [vertical] are -1 (left/top), 0 (centre) or
 * 1 (right/bottom).
 */
enum class FxGravity(val horizontal: Int, val vertical: Int) {
    LEFT_OR_TOP(-1, -1),
    TOP_OR_CENTER(0, -1),
    RIGHT_OR_TOP(1, -1),
    LEFT_OR_CENTER(-1, 0),
    CENTER(0, 0),
    RIGHT_OR_CENTER(1, 0),
    LEFT_OR_BOTTOM(-1, 1),
    BOTTOM_OR_CENTER(0, 1),
    RIGHT_OR_BOTTOM(1, 1)
}
