/*
 * Drives the Newton SDK from start to end against a LoopbackServer that gives a fixed answer for
 * each path, and prints what NewtonHost records for each call instead of asserting on it. Every
 * answer and the base URL are set before any SDK object is built, so all requests go to the
 * loopback server. One NewtonHost queue collects outcomes in call order, so each host.next() pairs
 * with the call just before it. The identify answer starts as 500 and is then replaced with 200,
 * so one flow meets a server error and then a success. The run ends by listing every request the
 * server received, with its Authorization header.
 */
package com.mileren.newton;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.gi.testsupport.LoopbackServer;
import com.mileren.newton.configurations.ConfigManager;
import com.mileren.newton.events.PushReceivedEvent;
import com.mileren.newton.http.DeleteUserRequest;
import com.mileren.newton.http.GetUserMetaInfoRequest;
import com.mileren.newton.http.MsisdnPinRequest;
import com.mileren.newton.http.NewtonBEConnector;
import com.mileren.newton.http.PushRegistrationRequest;
import com.mileren.newton.http.RefreshTokenRequest;
import com.mileren.newton.oauth.flows.FacebookLoginFlow;
import com.mileren.newton.utils.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Newton SDK as a host app uses it, against a backend on 127.0.0.1 that this example starts:
 * Facebook login (cancelled, refused by the server, accepted, a second one refused), logout, the
 * signed connector calls, push registration and a push event, and the bulk events upload.
 * Run: ./run com.mileren.newton.NewtonExample
 */
@RunWith(RobolectricTestRunner.class)
public class NewtonExample {

	/**
	 * Runs the Robolectric test through JUnitCore so the example works as a plain program; the
	 * exit status is 0 only when run() finishes without an exception or failure.
	 */
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(NewtonExample.class).wasSuccessful() ? 0 : 1);
	}

	private static void print(String line) {
		System.out.println(line);
	}

	@Test
	public void run() throws Exception {
		// Try-with-resources closes the loopback server even when a step throws.
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/auth/identify/facebook", 500, "{\"error\":\"identity service down\"}");
			server.answer("/client/track/bulk", 200, "{\"accepted\":true}");
			server.answer("/auth/token/refresh", 200, "{\"session_token\":\"U_refreshed\",\"autologin_token\":\"auto-2\"}");
			server.answer("/auth/msisdn/login", 200, "{\"session_token\":\"U_msisdn\",\"autologin_token\":\"auto-3\"}");
			server.answer("/auth/msisdn/forgot", 403, "{\"error\":\"USER_NOT_IDENTIFIED\"}");
			server.answer("/user/metainfo", 200, "{\"meta\":{\"nickname\":\"Zoë\",\"age\":7}}");
			server.answer("/auth/user/delete", 204, "");
			server.answer("/client/push/register", 200, "{}");

			ConfigManager.setBaseUrl(server.url());
			Context ctx = RuntimeEnvironment.getApplication();
			Newton newton = Newton.init(ctx, "example-secret", false);
			NewtonHost host = new NewtonHost();
			print("backend: " + server.url() + ", user token: " + newton.getStatus().getCurrentUserToken());

			print("== 1. Facebook login");
			// The flow needs a real Activity because it starts LoginActivity for a result from it,
			// and runLoginActivity takes that started intent.
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			FacebookLoginFlow flow = newton.getLoginBuilder().getFacebookLoginFlow(activity, host);
			// Each startLoginFlow only records the started LoginActivity. runLoginActivity then
			// runs it with the scripted Facebook answer, and the outcome lands in the host's
			// queue.
			LoginManager.answerLoginCancel();
			flow.startLoginFlow();
			NewtonHost.runLoginActivity(activity);
			print("user cancels:         " + host.next());
			// This time a token comes back, so the SDK posts it to the identify path, which still
			// answers 500.
			LoginManager.answerLoginWithToken("fb-token-123");
			flow.startLoginFlow();
			NewtonHost.runLoginActivity(activity);
			print("server answers 500:   " + host.next());
			// Registering the same path again replaces its answer, so this third attempt succeeds
			// and stores the session and autologin tokens.
			server.answer("/auth/identify/facebook", 200, "{\"session_token\":\"U_session-42\",\"autologin_token\":\"auto-42\"}");
			flow.startLoginFlow();
			NewtonHost.runLoginActivity(activity);
			print("login again:          " + host.next() + ", user token " + newton.getStatus().getCurrentUserToken() + ", stored autologin token " + autologin(ctx));
			// A login while already logged in throws at once and starts no activity, so
			// runLoginActivity is not called here; it would find no started intent.
			try {
				flow.startLoginFlow();
				print("second login:         started (wrong)");
			} catch (RuntimeException e) {
				print("second login:         refused, " + e.getCause().getClass().getSimpleName() + ": " + e.getMessage());
			}
			// Logout also runs through LoginActivity. The printout shows that the Facebook token,
			// the user token and the stored autologin token are all reset.
			flow.startLogoutFlow();
			NewtonHost.runLoginActivity(activity);
			print("logout:               facebook token " + AccessToken.getCurrentAccessToken() + ", user token " + newton.getStatus().getCurrentUserToken() + ", stored autologin token " + autologin(ctx));

			print("== 2. Signed calls");
			NewtonBEConnector connector = NewtonBEConnector.getInstance(ctx, "example-secret", false, new NewtonUtils(ctx));
			// Uses "auto-42", the autologin token the accepted login answer handed out.
			connector.refreshNewtonToken(new RefreshTokenRequest("auto-42"), host);
			print("refresh token:        " + host.next());
			connector.loginMsisdnPin(new MsisdnPinRequest("391234567", "1234"), host);
			print("MSISDN login:         " + host.next());
			// The forgot path answers 403, so this reaches the host through onFailure and prints
			// as "error " followed by the body.
			connector.forgotPin(new MsisdnPinRequest("391234567", null), host);
			print("forgot PIN:           " + host.next());
			connector.getUserMetaInfo(new GetUserMetaInfoRequest("U_msisdn"), host);
			print("user meta info:       " + host.next());
			connector.deleteUser(new DeleteUserRequest("U_msisdn"), host);
			print("delete user:          " + host.next());

			print("== 3. Push");
			connector.registerPushDevice(new PushRegistrationRequest(new DeviceInfo(ctx), "registration-1", newton.getStatus().getCurrentUserToken()), host);
			print("push registration:    " + host.next());
			// The push event is only built and printed as JSON here; it sends no request.
			print("push received event:  " + new PushReceivedEvent(true, newton.getStatus(), "push-7", PushReceivedEvent.PushType.STANDARD).toJson());

			print("== 4. Bulk events");
			List<String> events = new ArrayList<>();
			for (int i = 0; i < BuildConfig.HTTPCLIENT_MAX_EVENTS_ACCEPTED; i++) {
				events.add(new JSONObject().put("name", "page-turn").put("text", "Zoë's café ☃ " + i).toString());
			}
			connector.sendEventFromStringList(events, host);
			print(events.size() + " events:            " + host.next());
			events.add("{\"name\":\"one too many\"}");
			connector.sendEventFromStringList(events, host);
			print(events.size() + " events:            " + host.next());

			print("== What the backend received");
			// Requests are listed in arrival order. A body longer than 110 characters is cut to
			// its first 110 characters followed by "...".
			for (LoopbackServer.Request r : server.requests) {
				String body = r.bodyText();
				print(r.method + " " + r.uri + " [" + r.headers.get("Authorization").get(0) + "] "
						+ (body.length() > 110 ? body.substring(0, 110) + "..." : body));
			}
		}
	}

	/**
	 * Reads the autologin token the SDK keeps in the "preffile" preferences; null when none is
	 * stored.
	 */
	private static String autologin(Context ctx) {
		return ctx.getSharedPreferences("preffile", Context.MODE_PRIVATE).getString("AUTOLOGIN_TOKEN", null);
	}
}
