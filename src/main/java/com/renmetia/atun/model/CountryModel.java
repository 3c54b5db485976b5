/*
 * Plain data holder for a country's id, name and a code string.
 */
package com.renmetia.atun.model;

public class CountryModel {
    public  String name_code;
    public  int countryId;
    public  String countryName;
}
