/*
 * Holds one form input: its name, hint text, input type and a required flag. All four are set in
 * the constructor and are only read back through getters, since the class has no setters.
 */
package com.norneno.presentation.feature.personalinfo.model;

/**
 * One input of the order form, built from a TextData by TextDataModelMapper.
 */
public class TextDataModel {

    private TextDataModelName name;
    private String hint;
    private int inputType;
    /**
     * Only stored here; this class does no checking of its own against the flag.
     */
    private boolean isRequired;

    public TextDataModel(TextDataModelName name, String hint, int inputType, boolean isRequired) {
        this.name = name;
        this.hint = hint;
        this.inputType = inputType;
        this.isRequired = isRequired;
    }

    public TextDataModelName getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }

    public int getInputType() {
        return inputType;
    }

    public boolean isRequired() {
        return isRequired;
    }
}
