package com.gi.homecollection.app;

import com.gi.homecollection.HomeCollection;
import com.gi.homecollection.R;

/**
 * A collection app's home screen. The featured cover and the promo image open the collection's
 * purchase screen, which shows the promotions this home has loaded.
 */
public class CollectionHome extends HomeCollection {

	@Override
	protected Class<?> getTargetActivity() {
		return CollectionBookScreen.class;
	}

	@Override
	protected int getPromoImageId() {
		return R.drawable.hc_promo;
	}

	@Override
	public boolean handleAction(int action) {
		// Returns false for every action, reporting none of them handled here.
		return false;
	}
}
