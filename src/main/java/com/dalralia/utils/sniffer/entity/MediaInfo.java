/*
 * An immutable record that the constructor sets once and plain getters read back. The MediaFormat
 * it holds carries the format name and the media kind, so callers reach both through
 * getMediaFormat.
 */
package com.dalralia.utils.sniffer.entity;

/**
 * A media file the sniffer found: its size in bytes (-1 when the server sends no length) and
 * duration (0: the sniffer does not measure it).
 */
public class MediaInfo {
    private String url;
    private long size;
    private long duration;
    private MediaFormat mediaFormat;

    public MediaInfo(String url, long size, long duration, MediaFormat mediaFormat) {
        this.url = url;
        this.size = size;
        this.duration = duration;
        this.mediaFormat = mediaFormat;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public MediaFormat getMediaFormat() {
        return mediaFormat;
    }
}
