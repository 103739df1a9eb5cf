package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Step1 is the Gson model for one step of a form flow. It carries field options, grouped form
 * field definitions, existing values, the related Izinku and Simultan, and step counters. Callers
 * read the form groups and values to build or fill a form. step and nextStep tell them where the
 * flow stands.
 */
public class Step1 {

    /**
     * The key is options, but it binds to a single FormOption object, not a list.
     */
    @SerializedName("options")
    private FormOption formOption;

    /**
     * This field is bound only from form_group_list. It is null when the key is absent, so callers
     * should check before iterating.
     */
    @SerializedName("form_group_list")
    private List<FormList> formList;

    /**
     * The key is value, but it must be a JSON array to bind to this list of FormValue.
     */
    @SerializedName("value")
    private List<FormValue> formValue;

    @SerializedName("izin")
    private Izinku izin;

    @SerializedName("simultan")
    private Simultan simultan;

    /**
     * The only camelCase key in this class. If the response omits it, nextStep reads as 0, which
     * callers cannot tell apart from an explicit 0.
     */
    @SerializedName("nextStep")
    private int nextStep;

    @SerializedName("id")
    private int id;

    @SerializedName("step")
    private int step;

    public List<FormList> getFormList() {
        return formList;
    }



    public List<FormValue> getFormValue() {
        return formValue;
    }

    public Izinku getIzin() {
        return izin;
    }

    public Simultan getSimultan() {
        return simultan;
    }

    public void setSimultan(Simultan simultan) {
        this.simultan = simultan;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getNextStep() {
        return nextStep;
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
    }

    public FormOption getFormOption() {
        return formOption;
    }

    public void setFormOption(FormOption formOption) {
        this.formOption = formOption;
    }
}
