// Stand-in for StartApp's display listener, under the name the ads library uses (outside SDK).
package com.startapp.android.publish;

public interface b_2 {
	void adClicked(a_2 ad);

	void adDisplayed(a_2 ad);

	void adHidden(a_2 ad);

	void adNotDisplayed(a_2 ad);
}
