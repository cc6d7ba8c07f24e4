/* Stand-in for the Baidu speech SDK (not served here): the callback every SDK event arrives on. */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
