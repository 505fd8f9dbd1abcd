// Stand-in for StartApp's load listener, under the name the ads library uses (outside SDK).
package com.startapp.android.publish;

public interface c_2 {
	void onReceiveAd(a_2 ad);

	void onFailedToReceiveAd(a_2 ad);
}
