/*
 * A callback whose single result is the isOpen flag.
 */
package com.dalralia.prompt.floatkit.interfaces

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
