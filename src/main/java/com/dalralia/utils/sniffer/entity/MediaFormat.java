/*
 * Pairs one of three media kinds with a format name; the constructor fixes both.
 */
package com.dalralia.utils.sniffer.entity;

import java.util.Locale;

/**
 * Media type and format name, from a Content-Type such as video/mp4 (Video, "mp4").
 */
public class MediaFormat {
    public enum MediaType {
        Video, Image, Audio
    }

    private MediaType mediaType;
    private String formatName;

    public MediaFormat(MediaType mediaType, String formatName) {
        this.mediaType = mediaType;
        this.formatName = formatName;
    }

    public String getFormatName() {
        return formatName;
    }

    /** "video", "image" or "audio". */
    public String getMediaTypeName() {
        // Locale.ROOT gives the same result on every device. Under a Turkish default locale, Image
        // would lower-case to a dotless ımage instead of image.
        return mediaType.name().toLowerCase(Locale.ROOT);
    }
}
