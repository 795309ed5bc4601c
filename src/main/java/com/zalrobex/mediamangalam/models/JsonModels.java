package com.zalrobex.mediamangalam.models;

/**
 * One headline of a feed, filled by Gson from the feed's object; the field names are the feed's
 * keys.
 */
public class JsonModels {

    private String headline;
    private String time;
    private String original;

    public String getHeadline() {
        return headline;
    }

    public String getTime() {
        return time;
    }

    public String getOriginal() {
        return original;
    }
}
