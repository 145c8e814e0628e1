package com.melvezo.veta.models;

import com.orm.SugarRecord;

/**
 * The user's role. Cached with Sugar; a user without one gets the default "Usuario".
 */
public class Role extends SugarRecord {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
