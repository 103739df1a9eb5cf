/*
 * Holds one form field as Gson fills it from JSON, with a getter per key and no setters, so its
 * values come only from parsing. The same type nests through childLists, which makes a form a tree
 * of fields, each of which may carry its own FormValidation.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one form field; a "group" holds its fields under "child". option is either
 * ";"-separated choices or "option:" for the step's shared options; condition is "key:value".
 */
public class FormList {

    /**
     * Gson leaves a primitive at 0 when its key is absent, so a field without "id" reads as id 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("nama")
    private String nama;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("option")
    private String option;

    @SerializedName("condition")
    private String condition;

    @SerializedName("description")
    private String description;

    /**
     * The getter keeps the JSON key's underscore spelling, getDefault_value.
     */
    @SerializedName("default_value")
    private String default_value;

    /**
     * Null when the JSON has no "validation" object, since Gson leaves absent object fields null.
     */
    @SerializedName("validation")
    private FormValidation validation;

    /**
     * Null, not an empty list, when the JSON has no "child" key.
     */
    @SerializedName("child")
    private List<FormList> childLists;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNama() {
        return nama;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getOption() {
        return option;
    }

    public String getCondition() {
        return condition;
    }

    public String getDescription() {
        return description;
    }

    public String getDefault_value() {
        return default_value;
    }

    public FormValidation getValidation() {
        return validation;
    }

    public List<FormList> getChildLists() {
        return childLists;
    }
}
