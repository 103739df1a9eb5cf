package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one choice; toString() is the name, which the spinner lists and conditions compare.
 */
public class FormOptionValue {

    /**
     * Kept as a string, unlike the int ids of FormList and FormValue.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Adapters that draw items with toString() therefore show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
