/*
 * One mutable static map, shared across the process, that starts empty and has no synchronization
 * of its own.
 */
package com.dalralia.utils.sniffer.util;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestUtil {
    /**
     * Headers sent with every sniffer request. RNWebViewSniffer.updateUserAgent sets User-Agent.
     */
    public static Map<String, String> commonHeaders = new HashMap<>();
}
