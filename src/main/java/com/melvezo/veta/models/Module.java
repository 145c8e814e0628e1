package com.melvezo.veta.models;

/**
 * A module of a level. It opens only when both flags are true.
 */
public class Module {

    private Long id;
    private String title;
    private Boolean prerequisiteAllowed;
    private Boolean rankingAllowed;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getPrerequisiteAllowed() {
        return prerequisiteAllowed;
    }

    public Boolean getRankingAllowed() {
        return rankingAllowed;
    }
}
