package com.melvezo.veta.models;

import com.orm.SugarRecord;

/**
 * A user's rank. Cached with Sugar; its id names the ic_rank_<id> drawable.
 */
public class Ranking extends SugarRecord {

    private String title;

    public String getTitle() {
        return title;
    }
}
