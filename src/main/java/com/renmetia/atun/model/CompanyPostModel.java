/*
 * Holds one company post as read from elsewhere: numeric post and type ids, title, content, tag
 * text, an age string, and attachment and teaser image data alongside their URLs and a file name.
 * It has no logic; all values pass through setters and getters unchanged.
 */
package com.renmetia.atun.model;

public class CompanyPostModel {
    private int companyPostID;
    private String postTitle;
    private String postContent;
    /**
     * Kept as text, so any formatting of the age happens wherever it is set.
     */
    private String age;
    /**
     * attachments and attachmentUrl are set on their own, and nothing here keeps them in step.
     */
    private String attachments;
    private String tagContent;
    /**
     * teaserImages and teaserImageUrl are likewise independent of each other.
     */
    private String teaserImages;
    /**
     * An int, so it reads 0 until set.
     */
    private int postTypeId;
    private String attachmentUrl;
    private String teaserImageUrl;
    private String fileName;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getTeaserImageUrl() {
        return teaserImageUrl;
    }

    public void setTeaserImageUrl(String teaserImageUrl) {
        this.teaserImageUrl = teaserImageUrl;
    }

    public int getPostTypeId() {
        return postTypeId;
    }

    public void setPostTypeId(int postTypeId) {
        this.postTypeId = postTypeId;
    }

    public int getCompanyPostID() {
        return companyPostID;
    }

    public void setCompanyPostID(int companyPostID) {
        this.companyPostID = companyPostID;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getTeaserImages() {
        return teaserImages;
    }

    public void setTeaserImages(String teaserImages) {
        this.teaserImages = teaserImages;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
