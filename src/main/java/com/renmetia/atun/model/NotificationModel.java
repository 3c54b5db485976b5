/*
 * Holds the notification type names as constants along with the fields of one notification. Every
 * field starts with a non-null value: each string holds the text shown in its declaration, and the
 * read flag starts true. A getter called before its setter therefore returns, for example,
 * "message" instead of null.
 */
package com.renmetia.atun.model;

public class NotificationModel
{
	/**
	 * The type constants are plain strings that callers compare against notificationType. Two
	 * separate constants, InDashBoardSurvey and Survey, both name survey types.
	 */
	public static final String NOTIFICATION_BROADCAST = "BroadCast";
	public static final String NOTIFICATION_AREYOUSAFE = "AreYouSafe";
	public static final String NOTIFICATION_PAYSLIP = "Payslip";
	public static final String NOTIFICATION_CONNECT = "Connect";
	public static final String NOTIFICATION_NEWSLETTER = "NewsLetters";
	public static final String NOTIFICATION_EVENTREMINDER = "EventReminder";
	public static final String NOTIFICATION_SURVEY = "InDashBoardSurvey";
	public static final String NOTIFICATION_SURVEY2 = "Survey";
	
	private String notificationType = "type";
	private String notificationID = "id";
	private String eventDateTime = "eventDateTime";
	private String notificationMessage = "message";
	private String notificationCreated = "created";
	/**
	 * A new notification counts as read until the flag is set to false.
	 */
	private boolean notificationIsRead = true;		
	
	
	public String getEventDateTime() {
		return eventDateTime;
	}
	
	public void setEventDateTime(String eventDateTime) {
		this.eventDateTime = eventDateTime;
	}
	
	public String getNotificationType() {
		return notificationType;
	}
	
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}
	
	public String getNotificationID() {
		return notificationID;
	}
	
	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}
	
	public String getNotificationMessage() {
		return notificationMessage;
	}
	
	public void setNotificationMessage(String notificationMessage) {
		this.notificationMessage = notificationMessage;
	}
	
	public String getNotificationCreated() {
		return notificationCreated;
	}
	
	public void setNotificationCreated(String notificationCreated) {
		this.notificationCreated = notificationCreated;
	}

	public boolean getNotificationIsRead() {
		return notificationIsRead;
	}

	public void setNotificationIsRead(boolean notificationIsRead) {
		this.notificationIsRead = notificationIsRead;
	}
	
	
}
