/*
 * Holds one download request: the caller's uid, the source URL, the target file name and optional
 * request headers. The JS bridge modules build it, and the Aria and OkDownload managers read it.
 */
package com.dalralia.utils.download;

import java.util.Map;

public class DownloadOptions {
    private String uid;
    private String url;
    private String fileName;
    private Map<String, String> headers;

    /**
     * Leaves headers null; both managers treat null headers as none.
     */
    public DownloadOptions(String uid,String url, String fileName){
        this(uid,url,fileName,null);
    }


    public DownloadOptions(String uid,String url, String fileName, Map<String, String> headers) {
        this.uid = uid;
        this.url = url;
        this.fileName = fileName;
        this.headers = headers;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {
        return uid;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
