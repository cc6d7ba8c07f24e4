/*
 * Collects credentials through setters, then on create builds a speech EventManager and wraps it
 * in an AipeEventManager. The app-key trio wins first, then the token callback, then the IAM key,
 * and create returns null when none is set. Setters must run before create, because each wrapper
 * copies the values at construction.
 */
package com.baidu.aipe.asr;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.asr.authlibrary.TokenCallback;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

public class AipeEventManagerFactory {
    private String appId = "";
    private String apiKey = "";
    private String secretKey = "";
    private String iamKey = "";

    public void setAkSk(String appId, String apiKey, String secretKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }

    public void setLog(boolean enableLog) {

    }

    private TokenCallback callback;

    public void setTokenCallback(TokenCallback callback){
        this.callback = callback;
    }

    public void setIamApiKey(String iamApiKey){
        this.iamKey = iamApiKey;
    }
    public EventManager create(Context context, String name)  {
        EventManager asr = EventManagerFactory.create(context, name);
        // All three values must be non-empty; if only some are set, this mode is skipped and the
        // later checks decide.
        if(!TextUtils.isEmpty(appId)&&!TextUtils.isEmpty(apiKey)&&!TextUtils.isEmpty(secretKey)){
            return new AipeEventManager(asr, appId, apiKey, secretKey);
        }else if(callback != null){
            return new AipeEventManager(asr, callback);
        }else if(!TextUtils.isEmpty(iamKey)){
            return new AipeEventManager(asr, iamKey);
        }else{
            // The engine manager created above is discarded here, and callers must handle the null
            // result.
            return null;
        }
    }
}
