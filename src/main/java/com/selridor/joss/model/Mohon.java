/*
 * Mohon is a Gson model that carries either one record or, through data, a list of records. It
 * links to its Izinku under getIzin, its Status under getStatus and DetailField entries under
 * getDetail. Because Izinku holds a Mohon under getMohon, the two can nest inside each other in
 * one response. Keys missing from the JSON leave ints at 0 and references at null.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Mohon {

    @SerializedName("id")
    private int id;

    @SerializedName("izin_form_id")
    private int izin_form_id;

    /**
     * mohon_id is a String, separate from the int id above, so callers must not use the two
     * interchangeably.
     */
    @SerializedName("mohon_id")
    private String mohon_id;

    /**
     * This is an int flag, not a boolean, so the server must send a number. verified_by stays 0
     * when the key is absent.
     */
    @SerializedName("is_verified")
    private int is_verified;

    @SerializedName("verified_by")
    private int verified_by;

    @SerializedName("note")
    private String note;

    /**
     * The value is stored as an unparsed string, whatever structure it has on the server side.
     */
    @SerializedName("last_kpi_detail")
    private String last_kpi_detail;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * This is the reverse link of Izinku.getMohon. The same JSON keys with get prefixes are used
     * on both sides.
     */
    @SerializedName("getIzin")
    private Izinku izinku;

    @SerializedName("getStatus")
    private Status status;

    @SerializedName("getDetail")
    private List<DetailField> detailList;

    /**
     * In a list response the records sit in this data array, and the outer Mohon's own fields stay
     * at their defaults.
     */
    @SerializedName("data")
    private List<Mohon> mohonList;

    /**
     * This list has no setter and is filled only by Gson. It is null when data is absent.
     */
    public List<Mohon> getMohonList() {
        return mohonList;
    }

    public Izinku getIzinku() {
        return izinku;
    }

    public void setIzinku(Izinku izinku) {
        this.izinku = izinku;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIzin_form_id() {
        return izin_form_id;
    }

    public void setIzin_form_id(int izin_form_id) {
        this.izin_form_id = izin_form_id;
    }

    public String getMohon_id() {
        return mohon_id;
    }

    public void setMohon_id(String mohon_id) {
        this.mohon_id = mohon_id;
    }

    public int getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(int is_verified) {
        this.is_verified = is_verified;
    }

    public int getVerified_by() {
        return verified_by;
    }

    public void setVerified_by(int verified_by) {
        this.verified_by = verified_by;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLast_kpi_detail() {
        return last_kpi_detail;
    }

    public void setLast_kpi_detail(String last_kpi_detail) {
        this.last_kpi_detail = last_kpi_detail;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<DetailField> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailField> detailList) {
        this.detailList = detailList;
    }
}
