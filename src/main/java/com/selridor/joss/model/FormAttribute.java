/*
 * Gson maps the JSON keys class, multiple and style onto these fields, and the getters and setters
 * read and write them without checks.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

public class FormAttribute {

    @SerializedName("class")
    private String kelas;

    @SerializedName("multiple")
    private int multiple;

    @SerializedName("style")
    private String style;

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public String getKelas() {
        return kelas;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
