package com.melvezo.veta.models;

/**
 * Error body of a non-2xx API answer, e.g. {"error": "..."}.
 */
public class APIError {

    private String error;

    public String getError() {
        return error;
    }
}
