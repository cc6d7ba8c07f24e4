/*
 * Wraps a speech EventManager and, on every send with non-empty params, merges credentials into
 * the JSON params before forwarding them. The constructor fixes the credential mode: a token read
 * from a TimeControl built on a callback, a fixed IAM key, or an app id with an API key and a
 * secret key. Listener registration is passed through, and unregistering also cancels the token
 * timer when one exists. When the wrapped manager is null, every call returns without doing
 * anything.
 */
package com.baidu.aipe.asr;

import android.text.TextUtils;

import com.baidu.asr.authlibrary.LogUtils;
import com.baidu.asr.authlibrary.TimeControl;
import com.baidu.asr.authlibrary.TokenCallback;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AipeEventManager implements EventManager {
    private static final String TAG = "EventAuthManager";
    private static final int AUTH_TOKEN = 0;
    private static final int AUTH_IAM = 1;
    private static final int AUTH_AKSK = 2;
    EventManager asr;
    private int authType;
    private String appId = "";
    private String apiKey = "";
    private String secretKey = "";
    private String iamKey = "";
    /**
     * Set only by the token constructor; it stays null in the IAM and app-key modes.
     */
    private TimeControl timeControl;
    private AipeEventManager(){

    }

    public AipeEventManager(EventManager asr, TokenCallback callback){
        this.asr = asr;
        this.authType = AUTH_TOKEN;
        timeControl = new TimeControl(callback,null);
    }
    public AipeEventManager(EventManager asr,String iamKey){
        this.asr = asr;
        this.authType = AUTH_IAM;
        this.iamKey = iamKey;
    }

    public AipeEventManager(EventManager instance, String appId, String apiKey, String secretKey) {
        this.asr = instance;
        this.authType = AUTH_AKSK;
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    @Override
    public void registerListener(EventListener listener) {
        if (asr == null) {
            return;
        }
        asr.registerListener(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        if (asr == null) {
            return;
        }
        asr.unregisterListener(listener);
        // The null check is needed because only the token mode creates a TimeControl.
        if (timeControl != null) {
            timeControl.cancel();
        }
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if (asr == null) {
            return;
        }
        try {
            // Null or empty params are forwarded unchanged and get no credentials, since there is
            // no JSON object to merge them into.
            if (TextUtils.isEmpty(params)) {
                asr.send(name, params, data, offset, length);
                return;
            }
            JSONObject jsonParams = new JSONObject(params);
            if(authType == AUTH_TOKEN){
                jsonParams.put("access_token", timeControl.getToken());
            }else if(authType == AUTH_IAM ){
                jsonParams.put("access_token", iamKey);
            }else {
                jsonParams.put("appid", appId);
                jsonParams.put("key", apiKey);
                jsonParams.put("secret", secretKey);
            }
            asr.send(name, jsonParams.toString(), data, offset, length);
        } catch (JSONException e) {
            LogUtils.e(TAG, "send error:" + e.getMessage());
            asr.send(name, params, data, offset, length);
        }
    }
}
