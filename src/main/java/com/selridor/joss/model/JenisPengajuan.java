/*
 * JenisPengajuan is a Gson model for a named entry with a type and a clarification text. It can
 * carry a list of Persyaratan and child entries of its own type under items, which allows a nested
 * tree. Missing keys leave fields at null or 0.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JenisPengajuan {

    @SerializedName("id")
    private int id;

    @SerializedName("nama")
    private String nama;

    @SerializedName("jenis")
    private String jenis;

    @SerializedName("klarifikasi")
    private String klarifikasi;

    /**
     * The JSON key persyaratan is singular, but it must hold an array to bind to this List.
     */
    @SerializedName("persyaratan")
    private List<Persyaratan> persyaratans;

    /**
     * Each child is itself a JenisPengajuan, so items can nest to any depth the JSON supplies.
     */
    @SerializedName("items")
    private List<JenisPengajuan> jenisPengajuans;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKlarifikasi() {
        return klarifikasi;
    }

    public void setKlarifikasi(String klarifikasi) {
        this.klarifikasi = klarifikasi;
    }

    public String getJenis() {
        return jenis;
    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
