/*
 * Runs the promotion fetch on an AsyncTask background thread and shows the result on the UI
 * thread. doInBackground delegates to loadPromotionHtml, which returns null when there is no
 * network. onPostExecute passes the result to showPromotion, which builds the overlay only for
 * non-null, non-empty markup. An already-seen or failed promotion therefore shows nothing.
 */
package com.gi.homecollection.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import com.gi.base.exception.NoNetworkException;
import com.gi.homecollection.ws.dto.Collection;

public class PromotionLoaderTask extends AsyncTask<Void, Void, String> {

	private Context			context;
	private FrameLayout		layout;
	private Collection		collection;

	public PromotionLoaderTask(Context context, FrameLayout layout, Collection collection) {
		super();

		this.context		= context;
		this.layout			= layout;
		this.collection		= collection;

	}

	@Override
	protected String doInBackground(Void... params) {
		return loadPromotionHtml(params);
	}

	@Override
	protected void onPostExecute(String html) {
		showPromotion(html);
	}

	protected String loadPromotionHtml (Void... params) {

		// null is returned only when NoNetworkException is caught; other cases return the helper's
		// string, possibly "".
		String html = null;

		try {
			html = PromotionHelper.fetchPromotionHtml(context, layout, collection);
		}
		catch (NoNetworkException e) {
			// No hay conexión de red
		}

		return html;
	}

	protected void showPromotion (String html) {
		super.onPostExecute(html);
		if (html != null && !html.equals("")) {
			PromotionHelper.showPromotionView(context, layout, html);
		}
	}


}
