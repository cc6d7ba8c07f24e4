/*
 * Dispatches each engine event by name to the matching IRecogListener method, after logging the
 * event's name and params. Result and finish events first parse their params with RecogResult.
 * asr.partial carries both temporary and final text, which result_type tells apart. Unknown names
 * are ignored.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog;

import android.util.Log;

import com.baidu.speech.EventListener;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

/**
 * Turns the SDK's events into IRecogListener calls.
 */
public class RecogEventAdapter implements EventListener {
    private static final String TAG = "RecogEventAdapter";
    private final IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Log.d(TAG, name + " " + params);
        switch (name) {
            case "asr.ready":
                listener.onAsrReady();
                break;
            case "asr.begin":
                listener.onAsrBegin();
                break;
            case "asr.end":
                listener.onAsrEnd();
                break;
            case "asr.partial": {
                RecogResult recogResult = RecogResult.parseJson(params);
                // results is null when the params have no results_recognition, and it is passed on
                // as it is.
                String[] results = recogResult.getResultsRecognition();
                // A result_type of final_result calls onAsrFinalResult and partial_result calls
                // onAsrPartialResult; any other type calls neither.
                if (recogResult.isFinalResult()) {
                    listener.onAsrFinalResult(results, recogResult);
                } else if (recogResult.isPartialResult()) {
                    listener.onAsrPartialResult(results, recogResult);
                }
                break;
            }
            case "asr.finish": {
                RecogResult recogResult = RecogResult.parseJson(params);
                // hasError means the code is above 0, so a missing code (-1) or 0 counts as a
                // normal finish.
                if (recogResult.hasError()) {
                    listener.onAsrFinishError(recogResult.getError(), recogResult.getDesc(), recogResult);
                } else {
                    listener.onAsrFinish(recogResult);
                }
                break;
            }
            case "asr.exit":
                listener.onAsrExit();
                break;
            default:
                break;
        }
    }
}
