/*
 * Lists the values of FloatConfig.sidePattern; a new config starts with DEFAULT.
 */
package com.dalralia.prompt.floatkit.enums

/**
 * Edge a float sticks to after a drag; DEFAULT sticks to none.
 */
enum class SidePattern {
    DEFAULT,
    LEFT, RIGHT, TOP, BOTTOM, AUTO_VERTICAL,
    RESULT_LEFT, RESULT_RIGHT, RESULT_TOP, RESULT_BOTTOM, RESULT_VERTICAL
}
