package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one field of a request's detail, read through the "getDetail" key. For a file,
 * value is the file's address, is_approve is "1" approved, "0" waiting or "-1" rejected, and note
 * says why.
 */
public class DetailField {

    @SerializedName("form_id")
    private int formId;

    @SerializedName("label")
    private String label;

    @SerializedName("label_name")
    private String labelName;

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private String value;

    @SerializedName("is_approve")
    private String isApprove;

    @SerializedName("note")
    private String note;

    public int getFormId() {
        return formId;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getIsApprove() {
        return isApprove;
    }

    public String getNote() {
        return note;
    }
}
