package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a named list of choices for "option:" selects.
 */
public class FormOption {

    @SerializedName("name")
    private String name;

    /**
     * Bound to the JSON key "value". It is null when that key is absent.
     */
    @SerializedName("value")
    private ArrayList<FormOptionValue> formOptionValue;

    public String getName() {
        return name;
    }

    public ArrayList<FormOptionValue> getFormOptionValue() {
        return formOptionValue;
    }
}
