package com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.listener;

import com.dalralia.prompt.baidu.aip.asrwakeup3.core.recog.RecogResult;

/**
 * The recogniser's events, in the order a session gives them.
 */
public interface IRecogListener {
    /** The engine is ready and listening. */
    void onAsrReady();

    /** Speech has begun. */
    void onAsrBegin();

    /** Speech has ended. */
    void onAsrEnd();

    /** A temporary result of the utterance being heard. */
    void onAsrPartialResult(String[] results, RecogResult recogResult);

    /** The final result of one utterance. */
    void onAsrFinalResult(String[] results, RecogResult recogResult);

    /** The session finished without error. */
    void onAsrFinish(RecogResult recogResult);

    /** The session finished with an error. */
    void onAsrFinishError(int errorCode, String descMessage, RecogResult recogResult);

    /** The engine has stopped. */
    void onAsrExit();
}
