/*
 * Holds a temporary token and its expiry time, and turns the token into request credentials. A
 * token made of dot-separated digit and word groups is sent as an access_token query parameter,
 * one starting with bce-v3/ is sent as an Authorization header, and any other form is rejected.
 */
package com.baidu.asr.authlibrary;

import java.util.HashMap;
import java.util.regex.Pattern;

/***		
 * 临时Token	
 * 1、token			
 * 2、过期时间（毫秒级时间戳）	
 */
public class TemporaryToken {

    protected int createTime;
    public String token;
    public long expireTime;

    public TemporaryToken(String token, long expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

    /**
     * Long.parseLong throws NumberFormatException when the expiry string is not a plain base-10
     * number.
     */
    public TemporaryToken(String token, String expireTime) {
        this.token = token;
        this.expireTime = Long.parseLong(expireTime);
    }

    protected boolean isOpenAPIToken() {
        // The match must cover the whole token, so "24.abc.2592000.1700000000.123-456" passes and
        // the same text with a trailing space fails.
        return Pattern.matches("\\d+\\.\\w+\\.\\d+\\.\\d+\\.\\d+-\\d+", token);
    }

    protected boolean isIAMToken() {
        return token.startsWith("bce-v3/");
    }

    /**
     * The OpenAPI check runs first, and only one of params or headers is filled on the returned
     * object.
     */
    protected AuthRequestInfo getAuthRequestInfo() {
        if (isOpenAPIToken()) {
            AuthRequestInfo authRequestInfo = new AuthRequestInfo();
            authRequestInfo.params = new HashMap<>();
            authRequestInfo.params.put("access_token",token);
            return authRequestInfo;
        } else if (isIAMToken()) {
            AuthRequestInfo authRequestInfo = new AuthRequestInfo();
            authRequestInfo.headers = new HashMap<>();
            authRequestInfo.headers.put("Authorization",token);
            return authRequestInfo;
        } else {
            throw new RuntimeException("Invalid token");
        }
    }
}
