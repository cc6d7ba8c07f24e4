/*
 * Reads the speech credentials from system properties on every call, giving an empty string for
 * any that is unset. getParam puts them into a map under appid, key and secret, which are the
 * names AutoCheck checks for.
 */
package com.dalralia.prompt.baidu.aip.asrwakeup3.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The speech service's credentials. They are not part of these sources: they come from the
 * system properties baidu.speech.app_id, baidu.speech.api_key and baidu.speech.secret_key.
 */
public class AuthUtil {

    public static String getAppId() {
        return System.getProperty("baidu.speech.app_id", "");
    }

    public static String getAk() {
        return System.getProperty("baidu.speech.api_key", "");
    }

    public static String getSk() {
        return System.getProperty("baidu.speech.secret_key", "");
    }

    /** The start parameters of a recognition: the credentials. */
    public static Map<String, Object> getParam() {
        // A LinkedHashMap keeps appid, key and secret in insertion order when the map is iterated.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", getAppId());
        params.put("key", getAk());
        params.put("secret", getSk());
        return params;
    }
}
