package com.gi.pushlibrary.model;

import com.gi.pushlibrary.request.PushRequest;

/**
 * The kinds of push messages and of what they start.
 */
public class PushTypes {

	public enum NotificationType implements PushRequest.MessageType {
		/**
		 * Sent as the constant's name, "Notification", through String.valueOf in
		 * PushRequest.toForm.
		 */
		Notification
	}

	public enum StartType implements PushRequest.Callback {
		Start_class
	}
}
