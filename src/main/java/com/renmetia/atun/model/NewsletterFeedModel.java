/*
 * Holds one newsletter entry for the news feed and fills itself from JSON. setObject parses a JSON
 * string and marks the item type as "newsletter" with its read flag. setNewsletterObjectData reads
 * a JSONObject but leaves type and isRead alone. In both parsers, a parse error is printed and
 * swallowed, so fields set before the failing key keep their values and the rest stay at their
 * defaults.
 */
package com.renmetia.atun.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsletterFeedModel implements INewsFeed{

	private String postTitle;
	private String postContent;
	private String age;
	private String type;
	private int companyPostID;
	private int isRead;

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * Reads age first and content last. If "companyPostId" is missing, age and title are already
	 * set while postContent stays null.
	 */
	public void setNewsletterObjectData(JSONObject jsonObject)
	{
		try
		{
			this.setAge(jsonObject.getString("age"));
			this.setPostTitle(jsonObject.getString("postTitle"));
			this.setCompanyPostID(jsonObject.getInt("companyPostId"));
			this.setPostContent(jsonObject.getString("postContent"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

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

	public int getCompanyPostID() {
		return companyPostID;
	}

	public void setCompanyPostID(int companyPostID) {
		this.companyPostID = companyPostID;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	@Override
	public String getType() {
		return type;
	}
	
	@Override
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Sets the type before parsing any key. For example, a string without "isRead" still leaves
	 * type "newsletter" with content, title and age filled, while isRead and companyPostID stay 0.
	 */
	@Override
	public void setObject(String jsonString) 
	{
		try 
		{
			JSONObject jsonData = new JSONObject(jsonString);
			this.setType("newsletter");
			this.setPostContent(jsonData.getString("postContent"));
			this.setPostTitle(jsonData.getString("postTitle"));
			this.setAge(jsonData.getString("age"));
			this.setIsRead(jsonData.getInt("isRead"));
			this.setCompanyPostID(jsonData.getInt("companyPostId"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

}
