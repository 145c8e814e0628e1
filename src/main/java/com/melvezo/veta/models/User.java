/*
 * The signed-in user as returned by the me endpoint, stored as a SugarRecord. Gson fills the
 * fields; role is the only field with a setter, so code can attach a role after the response
 * arrives.
 */
package com.melvezo.veta.models;

import com.orm.SugarRecord;

/**
 * The signed-in user (GET me). Cached with Sugar, with its ranking and role.
 */
public class User extends SugarRecord {

    private String name;
    private String fullname;
    private String dni;
    private String username;
    private String picture;
    private String lastContent;
    /**
     * Boxed Double, so a score or progress value missing from the JSON is null, not 0.
     */
    private Double scoreP;
    private Double scoreG;
    private Double progress;
    /**
     * ranking and role are SugarRecords themselves.
     */
    private Ranking ranking;
    private Role role;

    public String getName() {
        return name;
    }

    public String getFullname() {
        return fullname;
    }

    public String getDni() {
        return dni;
    }

    public String getUsername() {
        return username;
    }

    public String getPicture() {
        return picture;
    }

    public String getLastContent() {
        return lastContent;
    }

    public Double getScoreP() {
        return scoreP;
    }

    public Double getScoreG() {
        return scoreG;
    }

    public Double getProgress() {
        return progress;
    }

    public Ranking getRanking() {
        return ranking;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
