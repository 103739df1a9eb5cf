package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a stored answer: the field's id and its value.
 */
public class FormValue {

    @SerializedName("id")
    private int id;

    /**
     * Typed as a String, so Gson reads a JSON number here as its text.
     */
    @SerializedName("value")
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
