// Stand-in for FloatingX (io.github.petterpx:floatingx is not served): only the members this app calls.
package com.petterp.floatingx.assist

/** SYSTEM: a system overlay window over every app; APP: inside the app's activity. */
enum class FxScopeType { SYSTEM, APP }
