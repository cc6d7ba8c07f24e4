/*
 * Hands out one MutableLiveData per string key from a single shared instance, so code that posts
 * and code that observes only need to agree on the key. Every observer is wrapped so that it skips
 * the value held when it subscribed. A version counter tracks this: setValue raises it, and each
 * wrapper compares it with the version it last saw.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * One MutableLiveData per key, shared by everyone who asks for that key. An observer gets only the
 * values set after it subscribed: a screen opened later must not replay an earlier session's text
 * or scroll position before its own text is laid out.
 */
public class LiveDataBus {
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    private static class Holder {
        /**
         * The JVM initialises Holder on the first getInstance call, so the one instance is created
         * then and never again.
         */
        private static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    public static LiveDataBus getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The type argument only drives inference, so the cast is unchecked: one key asked for with
     * two types returns the same object, and a wrong read fails where the value is used. Because
     * the method is synchronized, two first requests for one key cannot create two objects.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            bus.put(key, new BusLiveData<>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            // postValue ends in setValue on the main thread, so posted values raise the version
            // too.
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            super.observe(owner, fresh(observer));
        }

        @Override
        public void observeForever(Observer<? super T> observer) {
            super.observeForever(fresh(observer));
        }

        private Observer<T> fresh(Observer<? super T> observer) {
            // Example: the version is 3 at subscription, so the value LiveData hands a newly
            // active observer is dropped because the version is still 3. The next set raises it to
            // 4, and that value is delivered.
            int subscribedAt = version;
            return new Observer<T>() {
                private int seen = subscribedAt;

                @Override
                public void onChanged(T value) {
                    if (version == seen) return;
                    seen = version;
                    observer.onChanged(value);
                }
            };
        }
    }
}
