// Stand-in for StartApp's interstitial ad, under the name the ads library uses (outside SDK).
// Static a(...) keeps the ids; a(listener) loads and reports loaded or failed on the main thread,
// as the run sets it with the system property ads.standin.load ("failed" fails every load); e()
// tells whether it is ready; m() shows it. The caller hands one listener that is also a display
// listener (b_2), so m() reports displayed, then hidden, to it.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class g_2 extends a_2 {
	private static String developerId;
	private static String appId;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private c_2 listener;
	private boolean ready;

	public g_2(Context context) {
	}

	/** Sets the account's developer and app ids. */
	public static void a(Activity activity, String developerId, String appId) {
		g_2.developerId = developerId;
		g_2.appId = appId;
	}

	/** Loads an ad and tells the listener. */
	public boolean a(c_2 listener) {
		this.listener = listener;
		ready = false;
		handler.post(new Runnable() {
			public void run() {
				ready = !"failed".equals(System.getProperty("ads.standin.load"));
				if (ready)
					g_2.this.listener.onReceiveAd(g_2.this);
				else
					g_2.this.listener.onFailedToReceiveAd(g_2.this);
			}
		});
		return true;
	}

	/** Whether a loaded ad is ready to show. */
	public boolean e() {
		return ready;
	}

	/** Shows the loaded ad, which closes at once: no one is there to look at it. */
	public boolean m() {
		if (!ready)
			return false;
		ready = false;
		if (listener instanceof b_2) {
			final b_2 display = (b_2) listener;
			display.adDisplayed(this);
			handler.post(new Runnable() {
				public void run() {
					display.adHidden(g_2.this);
				}
			});
		}
		return true;
	}
}
