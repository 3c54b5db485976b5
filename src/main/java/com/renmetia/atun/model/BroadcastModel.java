/*
 * Holds one broadcast post for a news feed. setObject fills it from a JSON string: it forces the
 * type to Broadcast and copies the post id, title, content, age and read flag.
 */
package com.renmetia.atun.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastModel implements INewsFeed {

    private String type;
    private String companyPostId;
    private String postTitle;
    private String postContent;
    private String age;
    /**
     * Read straight from the integer "isRead" key, so it keeps whatever numbers the JSON sends.
     */
    private int isRead;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setObject(String object) {
        JSONObject jsonObject;
        // Keys are read in order. A missing or ill-typed key stops the parse there, so earlier
        // fields keep their new values and later ones keep their old values, and the error is only
        // printed.
        try {
            jsonObject = new JSONObject(object);
            this.setType("Broadcast");
            this.setCompanyPostID(jsonObject.getString("companyPostId"));
            this.setPostTitle(jsonObject.getString("postTitle"));
            this.setPostContent(jsonObject.getString("postContent"));
            this.setAge(jsonObject.getString("age"));
            this.setIsRead(jsonObject.getInt("isRead"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCompanyPostId() {
        return companyPostId;
    }

    /**
     * Private, so outside code can set the post id only through setObject.
     */
    private void setCompanyPostID(String id) {
        this.companyPostId = id;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String title) {
        this.postTitle = title;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String content) {
        this.postContent = content;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
