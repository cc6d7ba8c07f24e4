// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.assist

/** ClickOnly: the float takes clicks but FloatingX itself does not drag it. */
enum class FxDisplayMode { ClickOnly }
