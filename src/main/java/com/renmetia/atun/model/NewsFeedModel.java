package com.renmetia.atun.model;

/**
 * One top-level entry of the news feed; only its type is read, to choose the list it holds.
 */
public class NewsFeedModel implements INewsFeed {
    private String type;
    private String object;

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setObject(String object) {
        // Kept as given and never parsed here; only the type is read back.
        this.object = object;
    }
}
