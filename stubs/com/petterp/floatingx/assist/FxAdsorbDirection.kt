// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.assist

enum class FxAdsorbDirection { LEFT, RIGHT, TOP, BOTTOM, LEFT_OR_RIGHT, TOP_OR_BOTTOM }
