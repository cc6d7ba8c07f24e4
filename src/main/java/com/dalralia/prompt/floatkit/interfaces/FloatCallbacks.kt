/*
 * Holds an optional lambda for each float event: the creation result, show, hide and dismiss. All
 * of them are built in one registerListener call.
 */
package com.dalralia.prompt.floatkit.interfaces

import android.view.View

/**
 * Kotlin-style callbacks: each one is an optional lambda set inside registerListener { }.
 */
class FloatCallbacks {

    var builder: Builder? = null

    fun registerListener(builder: Builder.() -> Unit) {
        // Each call replaces the whole builder, so lambdas set in an earlier call are dropped.
        this.builder = Builder().also(builder)
    }

    inner class Builder {
        var createdResult: ((Boolean, String?, View?) -> Unit)? = null
        var show: ((View) -> Unit)? = null
        var hide: ((View) -> Unit)? = null
        var dismiss: (() -> Unit)? = null
    }
}
