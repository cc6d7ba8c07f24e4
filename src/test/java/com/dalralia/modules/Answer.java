/*
 * Lets tests call promise-taking module methods and read the result: resolve keeps the value,
 * every reject form keeps only the code.
 */
package com.dalralia.modules;

import com.facebook.react.bridge.Promise;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A JavaScript promise: keeps how a module call settled. */
class Answer implements Promise {
    /**
     * The latch opens on the first settlement while times keeps counting, so tests can assert a
     * promise settled exactly once.
     */
    final CountDownLatch settled = new CountDownLatch(1);
    Object value;
    String code;
    int times;

    @Override public void resolve(Object v) { value = v; done(); }
    @Override public void reject(String c, String message) { code = c; done(); }
    @Override public void reject(String c, Throwable t) { code = c; done(); }
    @Override public void reject(String c, String message, Throwable t) { code = c; done(); }

    private void done() {
        times++;
        settled.countDown();
    }

    /**
     * Waits up to ten seconds for settlement from another thread and returns this for chaining.
     */
    Answer await() throws InterruptedException {
        if (!settled.await(10, TimeUnit.SECONDS)) throw new AssertionError("promise never settled");
        return this;
    }
}
