/*
 * A data holder that Gson fills from the levels endpoint; rankings is a nested list of Ranking
 * objects and stays null if the key is absent.
 */
package com.melvezo.veta.models;

import java.util.List;

/**
 * A course level with the rankings it leads to.
 */
public class Level {

    private Long id;
    private String title;
    private String description;
    private List<Ranking> rankings;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Ranking> getRankings() {
        return rankings;
    }
}
