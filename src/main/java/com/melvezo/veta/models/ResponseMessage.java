package com.melvezo.veta.models;

/**
 * Body of a successful update, e.g. {"success": "..."}.
 */
public class ResponseMessage {

    private String success;

    public String getSuccess() {
        return success;
    }
}
