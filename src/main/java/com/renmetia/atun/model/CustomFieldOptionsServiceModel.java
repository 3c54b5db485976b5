package com.renmetia.atun.model;

/**
 * One option of a company custom field.
 */
public class CustomFieldOptionsServiceModel {
    private int id;
    private String name;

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

    /**
     * The custom field spinner shows this text and sends it as the chosen value.
     */
    @Override
    public String toString() {
        // Null until setName is called.
        return name;
    }
}
