/*
 * Holds a field's validation limits as plain ints that Gson fills. A key missing from the JSON
 * leaves its field at 0, which switches that rule off.
 */
package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a field's rules; 0 turns a rule off, and size caps the input length.
 */
public class FormValidation {

    @SerializedName("required")
    private int required;

    @SerializedName("min_length")
    private int minLength;

    @SerializedName("max_length")
    private int maxLength;

    @SerializedName("min")
    private int min;

    @SerializedName("max")
    private int max;

    /**
     * Also 0 when absent, which leaves the input length uncapped.
     */
    @SerializedName("size")
    private int size;

    public int getRequired() {
        return required;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getSize() {
        return size;
    }
}
