package com.draronex.app.mynotes.bean;

/**
 * A recognition language: its display name and the abbreviation handed to the recogniser.
 */
public class Language {

    private String name;

    private String abbreviation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
