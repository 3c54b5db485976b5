/*
 * Plain holder for a language's numeric id, name and code.
 */
package com.renmetia.atun.model;

public class LanguageModel {
    public int languageID;
    public String languageName;
    public String languageCode;
}
