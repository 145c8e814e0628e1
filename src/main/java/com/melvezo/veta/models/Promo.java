package com.melvezo.veta.models;

/**
 * A promotion, shown as an image; the link is optional.
 */
public class Promo {

    private Long id;
    private String link;
    private Boolean viewed;

    public Long getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public Boolean getViewed() {
        return viewed;
    }
}
