/*
 * Its one method, getToken, returns a TemporaryToken object each time it is called.
 */
package com.baidu.asr.authlibrary;

/**
 * Supplies a temporary token; TimeControl calls it on a background thread.
 */
public interface TokenCallback {
    TemporaryToken getToken();
}
