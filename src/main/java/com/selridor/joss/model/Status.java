package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a request's status, read through the "getStatus" key; "selesai" means finished.
 */
public class Status {

    /**
     * Null when the object under "getStatus" has no "name" key.
     */
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
