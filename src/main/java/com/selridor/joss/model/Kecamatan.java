package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a kecamatan with its kelurahan and, through "data", a wrapper for a list of them;
 * toString() is the name, which the spinner shows.
 */
public class Kecamatan {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("kelurahan")
    private List<Kelurahan> kelurahanList;

    /**
     * Filled only on the wrapper. On each listed kecamatan it is null unless the JSON nests
     * another list.
     */
    @SerializedName("data")
    private List<Kecamatan> kecamatanList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Changing the name also changes the spinner's text, because toString() returns it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<Kelurahan> getKelurahanList() {
        return kelurahanList;
    }

    public List<Kecamatan> getKecamatanList() {
        return kecamatanList;
    }

    @Override
    public String toString() {
        return name;
    }
}
