package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a kelurahan; toString() is the name, which the spinner shows.
 */
public class Kelurahan {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Changing the name also changes what the spinner shows, because toString() returns it.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
