/*
 * Izinku is a Gson model that carries both a single record and, through its data key, a list of
 * records of the same type. Nested objects arrive under keys that begin with get: a Bidang, a
 * Status and a Mohon. Mohon holds an Izinku in turn under getIzin, so the two types can nest
 * inside each other. Gson sets fields by reflection. Any key missing from the JSON leaves its
 * field at the Java default: null for objects and lists, 0 for ints. The accessors only copy
 * values in and out.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Izinku {

    /**
     * These keys are literal JSON names that start with get, not Java getter names. Renaming them
     * breaks mapping of the nested Bidang, Status and Mohon objects.
     */
    @SerializedName("getBidang")
    private Bidang bidang;

    @SerializedName("getStatus")
    private Status status;

    @SerializedName("getMohon")
    private Mohon mohon;

    /**
     * A response can wrap its records in a data array of Izinku. The outer object then fills this
     * list, while the record fields on the outer object usually stay at their defaults.
     */
    @SerializedName("data")
    private List<Izinku> izinkuList;

    @SerializedName("id")
    private int id;

    @SerializedName("bidang_id")
    private int bidang_id;

    /**
     * Unlike bidang_id, this id is read as a String. A JSON number here still binds, because Gson
     * reads numbers as strings for String fields.
     */
    @SerializedName("category_id")
    private String category_id;

    /**
     * This and the other is_ fields are ints, not booleans. A JSON true or false here would fail
     * to parse, so the server must send numbers.
     */
    @SerializedName("is_konsultasi")
    private int is_konsultasi;

    @SerializedName("is_periksa_berkas")
    private int is_periksa_berkas;

    @SerializedName("is_tinjau_lapangan")
    private int is_tinjau_lapangan;

    @SerializedName("is_rekomendasi_teknis")
    private int is_rekomendasi_teknis;

    @SerializedName("is_retribusi")
    private int is_retribusi;

    @SerializedName("is_cetak_output")
    private int is_cetak_output;

    @SerializedName("is_pengarsipan")
    private int is_pengarsipan;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("disclaimer")
    private String disclaimer;

    @SerializedName("printout")
    private String printout;

    @SerializedName("type")
    private String type;

    @SerializedName("kewenangan")
    private String kewenangan;

    /**
     * Timestamps are kept as raw strings; nothing in this class parses them.
     */
    @SerializedName("created_at")
    private String created_at;

    @SerializedName("updated_at")
    private String updated_at;

    /**
     * Only Gson fills this list, because the class has no matching setter. It is null when the
     * response has no data key.
     */
    public List<Izinku> getIzinkuList() {
        return izinkuList;
    }



    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Mohon getMohon() {
        return mohon;
    }

    public void setMohon(Mohon mohon) {
        this.mohon = mohon;
    }

    public Bidang getBidang() {
        return bidang;
    }

    public void setBidang(Bidang bidang) {
        this.bidang = bidang;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBidang_id() {
        return bidang_id;
    }

    public void setBidang_id(int bidang_id) {
        this.bidang_id = bidang_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getIs_konsultasi() {
        return is_konsultasi;
    }

    public void setIs_konsultasi(int is_konsultasi) {
        this.is_konsultasi = is_konsultasi;
    }

    public int getIs_periksa_berkas() {
        return is_periksa_berkas;
    }

    public void setIs_periksa_berkas(int is_periksa_berkas) {
        this.is_periksa_berkas = is_periksa_berkas;
    }

    public int getIs_tinjau_lapangan() {
        return is_tinjau_lapangan;
    }

    public void setIs_tinjau_lapangan(int is_tinjau_lapangan) {
        this.is_tinjau_lapangan = is_tinjau_lapangan;
    }

    public int getIs_rekomendasi_teknis() {
        return is_rekomendasi_teknis;
    }

    public void setIs_rekomendasi_teknis(int is_rekomendasi_teknis) {
        this.is_rekomendasi_teknis = is_rekomendasi_teknis;
    }

    public int getIs_retribusi() {
        return is_retribusi;
    }

    public void setIs_retribusi(int is_retribusi) {
        this.is_retribusi = is_retribusi;
    }

    public int getIs_cetak_output() {
        return is_cetak_output;
    }

    public void setIs_cetak_output(int is_cetak_output) {
        this.is_cetak_output = is_cetak_output;
    }

    public int getIs_pengarsipan() {
        return is_pengarsipan;
    }

    public void setIs_pengarsipan(int is_pengarsipan) {
        this.is_pengarsipan = is_pengarsipan;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getPrintout() {
        return printout;
    }

    public void setPrintout(String printout) {
        this.printout = printout;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKewenangan() {
        return kewenangan;
    }

    public void setKewenangan(String kewenangan) {
        this.kewenangan = kewenangan;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
