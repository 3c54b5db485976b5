/*
 * Contract for feed items: a settable type and string-supplied content.
 */
package com.renmetia.atun.model;

public interface INewsFeed {
    public String getType();
    public void setType(String type);

    public void setObject(String object);
}
