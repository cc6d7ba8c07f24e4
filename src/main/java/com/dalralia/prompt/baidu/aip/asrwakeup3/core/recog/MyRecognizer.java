/*
 * Drives one speech engine that AipeEventManagerFactory builds under the name "asr" with
 * AuthUtil's credentials. The constructor registers a RecogEventAdapter so the engine's events
 * reach the given IRecogListener. start sends the params as JSON, stop and cancel end a session,
 * and release cancels, unregisters the adapter and drops the engine. Each method returns at once
 * when the engine is null, whether it was never built or has been released, so a released instance
 * cannot be started again.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.util.Log;

import com.baidu.aipe.asr.AipeEventManagerFactory;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.util.AuthUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Starts and stops recognition on the SDK's "asr" manager, which AipeEventManagerFactory wraps
 * with the credentials of AuthUtil; the events go to the listener.
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";
    private EventManager asr;
    private EventListener eventListener;

    public MyRecognizer(Context context, IRecogListener recogListener) {
        AipeEventManagerFactory factory = new AipeEventManagerFactory();
        factory.setAkSk(AuthUtil.getAppId(), AuthUtil.getAk(), AuthUtil.getSk());
        asr = factory.create(context, "asr");
        if (asr == null) {
            // No credentials: AutoCheck reports which are missing.
            Log.e(TAG, "no speech credentials, recognition is off");
            return;
        }
        // With a null listener the engine is still built, but nothing receives its events.
        if (recogListener != null) {
            eventListener = new RecogEventAdapter(recogListener);
            asr.registerListener(eventListener);
        }
    }

    public void start(Map<String, Object> params) {
        if (asr == null) {
            return;
        }
        // JSONObject turns the map into its JSON text, for example
        // {"appid":"…","key":"…","secret":"…"}.
        String json = new JSONObject(params).toString();
        Log.i(TAG, "识别参数（反馈请带上此行日志）" + json);
        // With a null data array and offset and length of 0, no binary payload goes with the
        // command.
        asr.send("asr.start", json, null, 0, 0);
    }

    /** Stops listening; what was heard so far still gives a final result. */
    public void stop() {
        if (asr == null) {
            return;
        }
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    /** Stops listening with no result. */
    public void cancel() {
        if (asr == null) {
            return;
        }
        asr.send("asr.cancel", "{}", null, 0, 0);
    }

    public void release() {
        if (asr == null) {
            return;
        }
        // The running session is cancelled before the adapter is unregistered.
        cancel();
        if (eventListener != null) {
            asr.unregisterListener(eventListener);
            eventListener = null;
        }
        // Once the engine is null, start, stop, cancel and release all do nothing.
        asr = null;
    }
}
