package com.tb.touchybooksstandalone.push2;

import android.content.Context;
import android.os.Build;

import com.gi.pushlibrary.PushManager;
import com.gi.pushlibrary.request.PushRequest;

public class PushNotifier {

	private static PushNotifier instance=null;

	/**
	 * Lazy, unsynchronized singleton, so it is only safe to call from one thread.
	 */
	public static PushNotifier getInstance() {
		if(instance==null) instance= new PushNotifier();
		return instance;
	}


	/**
	 * Registers the device for push notifications (API level 8 and above only).
	 *
	 * @param context
	 * @param appId
	 * @param isPushEnabled  / false value for isPushEnabled skip all 
	 * @param username
	 * @param gcmSenderId
	 * @param messageType
	 * @param pushNotificationCallback
	 * @param tag
	 * @param pushServerUrl
	 * @param password
	 */
	public void register(Context context, String appId, boolean isPushEnabled, String username, String gcmSenderId, PushRequest.MessageType messageType, PushRequest.Callback pushNotificationCallback, String tag, String pushServerUrl, String password){
		// Registration is skipped entirely when push is disabled or the device is below API level
		// 8, and no callback fires in that case.
		if (isPushEnabled && Build.VERSION.SDK_INT >= 8)
			this.startPush(context,this.buildRequest(context,messageType,pushNotificationCallback,tag,username,password),appId, gcmSenderId,pushServerUrl);
	}






	/***** PRIVATE ZONE ****/
	private void startPush(Context context, PushRequest pushRequest, String appId, String gcmSender, String pushServerUrl) {

		// A failure to start the push manager is logged and ignored, so the registration check
		// below still runs.
		try {
			PushManager.getInstance().start(context, pushRequest, gcmSender, pushServerUrl, appId, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registers only when the device is not already registered, so repeated calls do not
		// register twice.
		if (!PushManager.getInstance().isRegistered(context)) {
			PushManager.getInstance().register(context);
		}
	}

	/**
	 * Builds a request from the given fields with extras always set to an empty string.
	 */
	private PushRequest buildRequest(Context context, PushRequest.MessageType messageType, PushRequest.Callback callback, String tagName, String username, String password){

		PushRequest pushRequest = new PushRequest(context);
		pushRequest.setMessageType(messageType);
		pushRequest.setCallback(callback);
		pushRequest.setTag(tagName);
		pushRequest.setUsername(username);
		pushRequest.setPassword(password);
		pushRequest.setExtras("");

		return pushRequest;

	}
}
