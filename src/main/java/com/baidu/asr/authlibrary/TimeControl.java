/*
 * Keeps a temporary token refreshed in the background. The constructor submits one fetch to a
 * single-thread executor. Each successful fetch stores the token, tells updateTokenCallback, and
 * calls tokenTimeUp, which schedules a Timer task to fetch again shortly before the new expiry, so
 * refreshes chain until cancel is called or a fetch fails. The token field is written on the
 * executor and timer threads and read by getToken on the caller's thread. cancel and tokenTimeUp
 * synchronize on the same lock.
 */
package com.baidu.asr.authlibrary;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TimeControl {
    private TokenCallback callback;
    private UpdateTokenCallback updateTokenCallback;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Number of callback.getToken attempts per fetch, made back to back with no wait between them.
     */
    private int tokenFetchIndex = 3;
    /**
     * Refreshes are scheduled this many milliseconds (180 s) before the token expires.
     */
    private int expireInAdvanceTime = 180 * 1000;
    private static final String TAG = "TimeControl";
    private ExecutorService es = Executors.newSingleThreadExecutor();
    private Future future;
    /**
     * Stays empty until the first fetch succeeds, so getToken returns "" right after construction.
     */
    private volatile String token = "";
    private boolean cancelled;

    private TimeControl() {

    }

    public TimeControl(TokenCallback callback, UpdateTokenCallback updateTokenCallback) {
        this.callback = callback;
        this.updateTokenCallback = updateTokenCallback;
        // Starts the fetch asynchronously, so the constructor returns before any token is
        // available.
        getTemporaryToken();
    }
    public String getToken(){
        return token;
    }

    public synchronized void cancel() {
        LogUtils.d(TAG, "cancel");
        // A fetch still running sees the flag in tokenTimeUp and schedules no further refresh.
        cancelled = true;
        es.shutdown();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * time is the absolute expiry in epoch milliseconds, not a delay.
     */
    private synchronized void tokenTimeUp(long time) {
        if (callback == null || cancelled) return;
        // The old timer is cancelled so that at most one refresh stays pending. When this is
        // reached from a running task, Timer lets that task finish.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = new Timer();
        long delayTime = time ;
        LogUtils.d(TAG,"delayTime = "+delayTime + " currentTime = "+System.currentTimeMillis());
        // If expiry is now + 600000 ms, the delay is 600000 - 180000 = 420000 ms. If expiry falls
        // within the next 180 s, the refresh runs after 10 ms.
        final long delay = delayTime - expireInAdvanceTime > System.currentTimeMillis() ? delayTime - System.currentTimeMillis() - expireInAdvanceTime : 10;
        LogUtils.d(TAG,"delay = "+delay);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (callback == null) {
                    LogUtils.e(TAG, "callback is null");
                    return;
                }
                TemporaryToken temporaryToken = fetchToken();
                // Returning here schedules nothing, so one failed refresh ends the chain for good.
                if (temporaryToken == null) {
                    LogUtils.e(TAG, "getToken error: temporaryToken is null");
                    return;
                } else if (temporaryToken.expireTime < System.currentTimeMillis()) {
                    LogUtils.e(TAG, "getToken error: expireTime Less than the current time");
                    return;
                }
                token = temporaryToken.token;
                if (updateTokenCallback != null) {
                    updateTokenCallback.onTokenUpDate(token);
                }
                // Reschedules from the timer thread itself. This keeps the cycle going as long as
                // every fetch returns a token that is still valid.
                tokenTimeUp(temporaryToken.expireTime);
            }
        };
        timer.schedule(timerTask, delay);
    }

    private void getTemporaryToken() {
        LogUtils.d(TAG,"getTemporaryToken");
        if (callback == null) {
            LogUtils.e(TAG, "callback is null");
            return;
        } else if (future != null && !future.isDone()) {
            LogUtils.e(TAG, "thread is open");
            return;
        }
        future = es.submit(new Runnable() {
            @Override
            public void run() {
                TemporaryToken temporaryToken = fetchToken();
                if (temporaryToken == null) {
                    LogUtils.e(TAG, "getToken error: temporaryToken is null");
                    return;
                } else if (temporaryToken.expireTime < System.currentTimeMillis()) {
                    LogUtils.e(TAG, "getToken error: expireTime Less than the current time");
                    return;
                }
                token = temporaryToken.token;
                if (updateTokenCallback != null) {
                    updateTokenCallback.onTokenUpDate(token);
                }
                tokenTimeUp(temporaryToken.expireTime);
            }
        });
    }
    /**
     * Returns the first token whose expiry is strictly in the future, and treats null or expired
     * tokens as failed attempts. It returns null after tokenFetchIndex failures, so callers must
     * handle null.
     */
    private TemporaryToken fetchToken() {
        for (int i = 0; i < tokenFetchIndex; i++) {
            TemporaryToken token = callback.getToken();
            if (token == null || token.expireTime <= System.currentTimeMillis()) {
                LogUtils.e(TAG, "token is null or expire , start reacquiring is : " + i);
            } else {
                return token;
            }
        }
        return null;
    }
}
