package com.gi.homecollection.app;

import com.gi.homecollection.HomeCollection;
import com.gi.homecollection.R;

/**
 * A collection app's home screen. The featured cover and the promo image open the book app's
 * launcher, named here by class name since it comes with the book app; while the book app is not
 * in the build they open this app's own book screen.
 */
public class CollectionHome extends HomeCollection {

	public static final String BOOK_LAUNCHER = "com.tb.touchybooksstandalone.launchers.OthersFreeLauncher";

	@Override
	protected Class<?> getTargetActivity() {
		try {
			return Class.forName(BOOK_LAUNCHER);
		} catch (ClassNotFoundException e) {
			return CollectionBookScreen.class;
		}
	}

	@Override
	protected int getPromoImageId() {
		return R.drawable.hc_promo;
	}

	@Override
	public boolean handleAction(int action) {
		return false;
	}
}
