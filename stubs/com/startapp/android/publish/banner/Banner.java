// Stand-in for StartApp's Banner (outside SDK): a plain View that loads once made and reports
// loaded or failed on the main thread, as the run sets it with the system property
// ads.standin.load ("failed" fails every load).
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Banner extends View {
	public Banner(Activity activity, final b listener) {
		// Unlike StartApp's banner, this view shows no ad.
		super(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if ("failed".equals(System.getProperty("ads.standin.load")))
					listener.b(Banner.this);
				else
					listener.a(Banner.this);
			}
		});
	}
}
