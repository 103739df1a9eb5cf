/*
 * Mutable holder with plain getters and setters. Each field keeps Java's default (0, false or
 * null) until its setter runs, and nothing here checks the values or ties them to one another. The
 * tests find form fields by getName and wait on getFilled.
 */
package com.selridor.joss.model;

/**
 * The rules and state that a generated form view carries as its tag: its field id and name, the
 * validation bounds, whether it is filled, and the "key:value" condition that shows it.
 */
public class ViewTag {

    /**
     * The field's id, which is also the key its stored answer is saved under, such as "11" for
     * nama_usaha in the tests.
     */
    private int id;
    private String name;
    private int required;
    private int realRequired;
    private int currentRequired;
    /**
     * For file fields, the tests wait for this to turn true after an upload succeeds.
     */
    private boolean filled;
    private boolean hidden;
    /**
     * Together with conditionValue, this holds the two halves of a "key:value" condition. Both
     * stay null until they are set.
     */
    private String conditionKey;
    private String conditionValue;
    /**
     * Length bounds and value bounds are kept apart: minLength and maxLength count characters,
     * while min and max bound the number entered. The tests show this as "kurang dari 3" for text
     * shorter than three characters and "kurang dari 1" for the value 0.
     */
    private int minLength;
    private int maxLength;
    private int min;
    private int max;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public void setRealRequired(int realRequired) {
        this.realRequired = realRequired;
    }

    public void setCurrentRequired(int currentRequired) {
        this.currentRequired = currentRequired;
    }

    public boolean getFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
