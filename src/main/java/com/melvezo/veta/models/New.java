/*
 * A read-only news item filled by Gson; published keeps the raw string the API sends, and no date
 * is parsed here.
 */
package com.melvezo.veta.models;

/**
 * A news item; its content is HTML.
 */
public class New {

    private String title;
    private String published;
    private String content;
    private Boolean viewed;

    public String getTitle() {
        return title;
    }

    public String getPublished() {
        return published;
    }

    public String getContent() {
        return content;
    }

    public Boolean getViewed() {
        return viewed;
    }
}
