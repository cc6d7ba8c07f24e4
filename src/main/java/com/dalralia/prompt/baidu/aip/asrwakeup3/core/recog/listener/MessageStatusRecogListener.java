/*
 * Turns recognition events into handler messages and sends the recognised text to whichever
 * screens want it. Each event sends a Message whose what is a STATUS constant and whose obj is a
 * log line. Partial and final results also go through post, which checks each screen's isBaidutts
 * flag at that moment and posts the first result under that screen's key on LiveDataBus.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel;
import com.dalralia.prompt.tici.viewmodel.PromptBoardViewModel;
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel;

/**
 * Sends each status to the handler (what = status, obj = text) and posts the recognised text on
 * the bus for every screen whose flag asks for it: baidu_temp/baidu_result for the floating
 * window, baidu_temp2/baidu_result2 for the board, baidu_temp3/baidu_result3 for the shoot screen.
 * Temporary results go to the baidu_temp keys, final results to the baidu_result keys.
 */
public class MessageStatusRecogListener implements IRecogListener {
    private static final String TAG = "MesStatusRecogListener";

    /**
     * The receiver's handler tells events apart by these values. 5 is not used, onAsrBegin and
     * onAsrPartialResult both send 3, and onAsrFinish and onAsrFinishError both send 7.
     */
    public static final int STATUS_READY = 2;
    public static final int STATUS_SPEAKING = 3;
    public static final int STATUS_RECOGNITION = 4;
    public static final int STATUS_FINISHED = 6;
    public static final int STATUS_END = 7;
    public static final int STATUS_EXIT = 8;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        sendStatusMessage(STATUS_READY, "引擎就绪，可以开始说话。");
    }

    @Override
    public void onAsrBegin() {
        sendStatusMessage(STATUS_SPEAKING, "检测到用户说话");
    }

    @Override
    public void onAsrEnd() {
        sendStatusMessage(STATUS_RECOGNITION, "检测到用户说话结束");
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        // Only results[0] is used, so results must hold at least one entry.
        sendStatusMessage(STATUS_SPEAKING, "临时识别结果：" + results[0]);
        post("baidu_temp", results[0]);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        sendStatusMessage(STATUS_FINISHED, "识别结束，结果是”" + results[0] + "”");
        post("baidu_result", results[0]);
    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {
        sendStatusMessage(STATUS_END, "识别一段话结束");
    }

    @Override
    public void onAsrFinishError(int errorCode, String descMessage, RecogResult recogResult) {
        sendStatusMessage(STATUS_END, "识别错误, 错误码：" + errorCode + " ," + descMessage);
    }

    @Override
    public void onAsrExit() {
        sendStatusMessage(STATUS_EXIT, "识别引擎结束并空闲中");
    }

    private void post(String key, String text) {
        // Each flag is read when a result arrives, so a screen that turns its flag off stops
        // getting text from the next result on. Boolean.TRUE.equals treats a null flag as off.
        if (Boolean.TRUE.equals(FloatWindowViewModel.INSTANCE.isBaidutts().getValue())) {
            // postValue can be called off the main thread; if several posts arrive before the main
            // thread runs, only the last one reaches observers.
            bus(key).postValue(text);
        }
        if (Boolean.TRUE.equals(PromptBoardViewModel.INSTANCE.isBaidutts().getValue())) {
            // The key gets a suffix: "baidu_temp" plus "2" gives "baidu_temp2".
            bus(key + "2").postValue(text);
        }
        if (Boolean.TRUE.equals(ShootPromptModel.INSTANCE.isBaidutts().getValue())) {
            bus(key + "3").postValue(text);
        }
    }

    private static MutableLiveData<String> bus(String key) {
        return LiveDataBus.getInstance().with(key, String.class);
    }

    private void sendStatusMessage(int status, String text) {
        Log.i(TAG, text);
        // Without a handler, the status is only logged.
        if (handler == null) {
            return;
        }
        // Message.obtain takes a message from the platform pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = status;
        msg.obj = text;
        handler.sendMessage(msg);
    }
}
