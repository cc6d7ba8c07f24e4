/*
 * A one-method listener that receives a token string through onTokenUpDate.
 */
package com.baidu.asr.authlibrary;

public interface UpdateTokenCallback {
    void onTokenUpDate(String token);
}
