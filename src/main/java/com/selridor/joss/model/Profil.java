/*
 * Holds the profile values that Gson fills from JSON. Each field has only a getter, so the object
 * stays as parsed.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signed-in user's profile.
 */
public class Profil {

    @SerializedName("nama")
    private String nama;

    @SerializedName("nik")
    private String nik;

    @SerializedName("email")
    private String email;

    public String getNama() {
        return nama;
    }

    public String getNik() {
        return nik;
    }

    public String getEmail() {
        return email;
    }
}
