/* Stand-in for the Baidu speech SDK (not served here): an "asr" manager that hears the lines of a text file instead of a microphone. */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {
    /** System property naming the text file that is "heard": one utterance a line, UTF-8. */
    public static final String INPUT_PROPERTY = "baidu.speech.input";
    /** Characters added by each partial result of an utterance. */
    static final int PARTIAL_STEP = 4;
    /** Time between two events, roughly the pace of speech. */
    static final long EVENT_INTERVAL_MS = 400;

    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            return null;
        }
        return new Asr();
    }

    /**
     * On asr.start reads the input file and gives out, on the main thread, asr.ready and
     * asr.begin, then for each non-blank line growing partial results and a final result, then
     * asr.end, asr.finish and asr.exit. asr.stop ends at once with the final of what was heard;
     * asr.cancel ends at once with no result.
     */
    static class Asr implements EventManager {
        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Object session;
        private String heard;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            // params and data are never read here, while the Baidu SDK takes its recognition
            // settings from the params JSON of asr.start.
            handler.post(() -> {
                switch (name) {
                    case "asr.start":
                        start();
                        break;
                    case "asr.stop":
                        if (endSession()) {
                            if (heard != null) {
                                emit("asr.partial", result("final_result", heard));
                            }
                            finish(0, "");
                        }
                        break;
                    case "asr.cancel":
                        if (endSession()) {
                            emit("asr.exit", "{}");
                        }
                        break;
                    default:
                        break;
                }
            });
        }

        private void start() {
            endSession();
            Object current = new Object();
            session = current;
            heard = null;
            List<Runnable> events = new ArrayList<>();
            events.add(() -> emit("asr.ready", "{}"));
            List<String> lines = readInput();
            if (lines == null) {
                events.add(() -> finish(3, "audio input unavailable: set -D" + INPUT_PROPERTY));
            } else {
                events.add(() -> emit("asr.begin", "{}"));
                for (String line : lines) {
                    String text = line.trim();
                    if (text.isEmpty()) {
                        continue;
                    }
                    for (int end = Math.min(PARTIAL_STEP, text.length()); ; end = Math.min(end + PARTIAL_STEP, text.length())) {
                        String part = text.substring(0, end);
                        events.add(() -> {
                            heard = part;
                            emit("asr.partial", result("partial_result", part));
                        });
                        if (end == text.length()) {
                            break;
                        }
                    }
                    events.add(() -> {
                        heard = null;
                        emit("asr.partial", result("final_result", text));
                    });
                }
                events.add(() -> finish(0, ""));
            }
            long at = SystemClock.uptimeMillis();
            for (Runnable event : events) {
                handler.postAtTime(() -> {
                    if (session == current) {
                        event.run();
                    }
                }, current, at);
                at += EVENT_INTERVAL_MS;
            }
        }

        /** Drops the pending events of the running session; false when none runs. */
        private boolean endSession() {
            if (session == null) {
                return false;
            }
            handler.removeCallbacksAndMessages(session);
            session = null;
            return true;
        }

        private void finish(int error, String desc) {
            session = null;
            heard = null;
            emit("asr.end", "{}");
            JSONObject json = new JSONObject();
            try {
                json.put("error", error);
                json.put("desc", desc);
            } catch (JSONException ignored) {
            }
            emit("asr.finish", json.toString());
            emit("asr.exit", "{}");
        }

        private static List<String> readInput() {
            String path = System.getProperty(INPUT_PROPERTY);
            if (path == null || path.isEmpty()) {
                return null;
            }
            try {
                return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }

        private static String result(String type, String text) {
            JSONObject json = new JSONObject();
            try {
                json.put("results_recognition", new JSONArray().put(text));
                json.put("result_type", type);
                json.put("best_result", text);
            } catch (JSONException ignored) {
            }
            return json.toString();
        }

        private void emit(String name, String params) {
            for (EventListener listener : listeners) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }
    }
}
