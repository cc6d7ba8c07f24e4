/*
 * The constructor fixes the url and the file name. totalSize is the only mutable field: it is 0
 * until setTotalSize stores a length.
 */
package com.utils.download;

/**
 * One file of an RNDownload start call. The total size is filled in when the task's info is
 * ready.
 */
public class DownloadEntity {
    private String url;
    private String fileName;
    private long totalSize;

    public DownloadEntity(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
