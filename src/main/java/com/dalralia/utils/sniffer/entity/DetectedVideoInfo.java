/*
 * Holds the three strings the constructor sets, once. The url and the source page url have
 * getters. The page title is only stored and has no getter.
 */
package com.dalralia.utils.sniffer.entity;

/**
 * A URL queued for the sniffer, with the page it was found on and that page's title.
 */
public class DetectedVideoInfo {
    private String url;
    private String sourcePageUrl;
    private String sourcePageTitle;

    public DetectedVideoInfo(String url, String sourcePageUrl, String sourcePageTitle) {
        this.url = url;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }
}
