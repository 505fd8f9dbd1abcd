package com.mileren.newton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mileren.newton.exceptions.UserMetaInfoException;
import com.mileren.newton.http.IHttpResponse;
import com.mileren.newton.interfaces.IBasicResponse;
import com.mileren.newton.interfaces.IBasicResponseWithData;
import com.mileren.newton.interfaces.IMetaInfoCallBack;
import com.mileren.newton.oauth.flows.LoginActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host app's part for the Newton example and tests: one callback for every SDK call, which
 * records each outcome as a line, and the step Android takes when the flow starts LoginActivity.
 */
public class NewtonHost implements IBasicResponse, IBasicResponseWithData, IMetaInfoCallBack, IHttpResponse {

	/**
	 * Callbacks can come from other threads. The blocking queue hands each outcome to the caller's
	 * thread in the order it arrived.
	 */
	private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

	/** The next outcome, waiting up to 10 s for it. */
	public String next() throws InterruptedException {
		String o = outcomes.poll(10, TimeUnit.SECONDS);
		// The wait returns a readable line rather than null, so printing and assertEquals show a
		// missing callback plainly.
		return o == null ? "no answer" : o;
	}

	/** Starts the LoginActivity the host was asked to start, and lets its main-thread work run. */
	public static void runLoginActivity(Activity host) {
		// getNextStartedActivityForResult removes the intent, so each call takes one started
		// LoginActivity. It throws if none was started.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		// Idling lets the main-thread tasks the login activity posted run before the outcome is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Override public void onSuccess() { outcomes.add("ok"); }
	@Override public void onSuccess(String data) { outcomes.add("ok " + data); }
	@Override public void onSuccess(MetaInfo metaInfo) { outcomes.add("ok " + metaInfo); }
	@Override public void onSuccess(okhttp3.Response response) { outcomes.add("ok " + response.code()); }
	@Override public void onFailure(okhttp3.Response response) { outcomes.add("error " + response.code()); }
	@Override public void onFailure(NewtonError error) { outcomes.add("error " + error.getMessage()); }
	@Override public void onFailure(UserMetaInfoException error) { outcomes.add("error " + error.getMessage()); }
}
