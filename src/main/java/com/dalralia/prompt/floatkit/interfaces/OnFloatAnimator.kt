package com.dalralia.prompt.floatkit.interfaces

/**
 * Marks an enter/exit animator for a float; floats here are built with none.
 */
interface OnFloatAnimator
