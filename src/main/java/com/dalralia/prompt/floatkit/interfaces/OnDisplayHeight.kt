package com.dalralia.prompt.floatkit.interfaces

/**
 * Marks a source of the usable display height for a float.
 */
interface OnDisplayHeight
