/*
 * A Gson model holding an izin_id number and a message string from the response. A missing izin_id
 * reads as 0.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

public class Simultan {

    @SerializedName("izin_id")
    private int izinId;

    @SerializedName("message")
    private String message;

    public int getIzinId() {
        return izinId;
    }

    public void setIzinId(int izinId) {
        this.izinId = izinId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
