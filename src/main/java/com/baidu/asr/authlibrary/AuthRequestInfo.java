/*
 * Holds two public string maps with no initializer, so each stays null until a caller assigns it.
 */
package com.baidu.asr.authlibrary;

import java.util.Map;

/**
 * Where a token goes in a request: query parameters or headers.
 */
public class AuthRequestInfo {
    public Map<String, String> params;
    public Map<String, String> headers;
}
