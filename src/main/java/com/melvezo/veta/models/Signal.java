/*
 * A read-only trading signal filled by Gson. Every market value stays the string the API sends, so
 * this class does no numeric parsing or rounding.
 */
package com.melvezo.veta.models;

/**
 * A trading signal. The title is the cfd, or from.to when the cfd is empty.
 */
public class Signal {

    private Long id;
    /**
     * Boxed, so the value is null when the API omits it.
     */
    private Boolean viewed;
    private String cfd;
    private String from;
    private String to;
    private String date;
    private String action;
    private String ctype;
    private String length;
    /**
     * entryprice, stoploss, takeprofit, profit and risk are all strings, so any arithmetic on them
     * has to parse them first.
     */
    private String entryprice;
    private String stoploss;
    private String takeprofit;
    private String profit;
    private String risk;

    public Long getId() {
        return id;
    }

    public Boolean getViewed() {
        return viewed;
    }

    public String getCfd() {
        return cfd;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getDate() {
        return date;
    }

    public String getAction() {
        return action;
    }

    public String getCtype() {
        return ctype;
    }

    public String getLength() {
        return length;
    }

    public String getEntryprice() {
        return entryprice;
    }

    public String getStoploss() {
        return stoploss;
    }

    public String getTakeprofit() {
        return takeprofit;
    }

    public String getProfit() {
        return profit;
    }

    public String getRisk() {
        return risk;
    }
}
