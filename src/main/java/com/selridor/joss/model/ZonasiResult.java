package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ZonasiResult is a Gson model for a zoning lookup result with a permit code, another code and two
 * text fields. Through data, the same type can also wrap a list of results, so one class serves as
 * both the response envelope and the item. Fields absent from the JSON stay null.
 */
public class ZonasiResult {

    /**
     * Each element is itself a ZonasiResult. The outer object's own code and message fields are
     * filled only if the response also has them at top level.
     */
    @SerializedName("data")
    private List<ZonasiResult> zonasiResultList;

    /**
     * Both codes are kept as strings, so leading zeros or non-numeric codes survive unchanged.
     */
    @SerializedName("kode_izin")
    private String kodeIzin;

    @SerializedName("kode_itbx")
    private String kodeItbx;

    @SerializedName("message")
    private String message;

    @SerializedName("redaksi")
    private String redaksi;

    public String getKodeIzin() {
        return kodeIzin;
    }

    public void setKodeIzin(String kodeIzin) {
        this.kodeIzin = kodeIzin;
    }

    public String getKodeItbx() {
        return kodeItbx;
    }

    public void setKodeItbx(String kodeItbx) {
        this.kodeItbx = kodeItbx;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRedaksi() {
        return redaksi;
    }

    public void setRedaksi(String redaksi) {
        this.redaksi = redaksi;
    }

    public List<ZonasiResult> getZonasiResultList() {
        return zonasiResultList;
    }

    public void setZonasiResultList(List<ZonasiResult> zonasiResultList) {
        this.zonasiResultList = zonasiResultList;
    }
}
