/*
 * Fetches the markup of a collection's main promotion and shows it as a WebView overlay with a
 * close button inside a FrameLayout. fetchPromotionHtml compares the promotion id with the last id
 * stored in the "welcome_info" preferences, so each promotion is fetched and shown once. The id is
 * stored only after a successful fetch. showPromotionView reveals the close button when the page
 * finishes loading. It also intercepts link taps: parseable URLs load in place, and scheme-style
 * commands such as close or openUrl dismiss the overlay, the second after opening an external
 * viewer.
 */
package com.gi.homecollection.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gi.androidutilities.network.NetworkUtils;
import com.gi.base.exception.NoNetworkException;
import com.gi.homecollection.R;
import com.gi.homecollection.exception.ConnectionException;
import com.gi.homecollection.ws.dto.Collection;
import com.gi.homecollection.ws.dto.Promotion;
import com.gi.homecollection.ws.requests.PromotionRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionHelper {


	public static String fetchPromotionHtml (Context context, FrameLayout layout, Collection collection) throws NoNetworkException {

		// An empty string means there is nothing to show; PromotionLoaderTask skips showing empty
		// markup.
		String html = "";

		// The network is checked before the collection is read, so an offline call throws even
		// when there is no promotion.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new NoNetworkException();
		}

		Promotion promo = collection.getMainPromotion();

		if (promo != null) {

			// Comprobación de si esta promo ya se ha mostrado alguna vez
			long lastPromo = PromotionHelper.getLastPromotionId(context);
			// getId() is unboxed here, and getLastPromotionId returns 0 when no id has been stored
			// yet.
			long curPromo = promo.getId().longValue();

			// An equal id means this promotion was already fetched once, so "" is returned.
			if (curPromo != lastPromo) {

				try {
					html = new PromotionRequest(context).fetchPromotion(promo.getId());
					// The id is saved only after the fetch returns; on ConnectionException html
					// stays "" and the id is not saved, so a later call tries again.
					PromotionHelper.setLastPromotionId(context, promo.getId());
				} catch (ConnectionException e)
				{}
			}
		}

		return html;
	}


	public static void showPromotionView (final Context context, final FrameLayout layout, String html) {

		final WebView webView = new WebView(context);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);

		final ImageView closeButton = new ImageView(context);
		int margin = (int) context.getResources().getDimension(R.dimen.promo_close_padding);
		closeButton.setPadding(0, margin, margin, 0);
		closeButton.setLayoutParams(params);
		closeButton.setImageDrawable(closeButton.getResources().getDrawable(R.drawable.promo_close));
		// The close button stays hidden until onPageFinished makes it visible.
		closeButton.setVisibility(View.GONE);

		if (webView != null) {

			webView.setVisibility(View.VISIBLE);
			webView.setBackgroundColor(Color.TRANSPARENT);

			// Renderizado por software en Honeycomb y posteriores
			if (Build.VERSION.SDK_INT >= 11) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			webView.clearCache(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setInitialScale(1);
			webView.getSettings().setUseWideViewPort(true);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					//When page loaded successfully

					try {
						((Activity)context).runOnUiThread (new Runnable ()
						{

							@Override
							public void run()
							{
								if(closeButton != null) {
									closeButton.setVisibility(View.VISIBLE);
								}
							}
						});
					}
					catch (Exception e) {}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView v, String url) {
					try {
						new URL(url);
						webView.loadUrl(url);
					}
					catch (MalformedURLException e) {

						try {

							final String REGEX = "^([A-Za-z0-9._%+-]+):\\/\\/([A-Za-z0-9._%+-]+)(\\/([A-Za-z0-9._%+-]+))*\\?([A-Za-z0-9._%+-=]+)$";
							Pattern p = Pattern.compile(REGEX);
							Matcher m = p.matcher(url);

							if (m.matches()) {

								String command = m.group(1);

								if ((command != null) && command.equals("close")) {
									try {
										layout.removeAllViews();
										layout.setVisibility(View.GONE);
									} catch (Exception ex) {}
								}
								else if ((command != null) && command.equals("openUrl")) {

									Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(m.group(0).replace("openUrl", "http")));
									context.startActivity(intent);
									// Thrown on purpose to reach the IllegalArgumentException
									// handler, which dismisses the overlay after the external link
									// opens.
									throw new IllegalArgumentException();

								} else {
									// Any other scheme that matches the pattern is handed back to
									// this WebView.
									v.loadUrl(url);
								}
							}
							else {
								// A string that neither parses as a URL nor matches the pattern
								// dismisses the overlay.
								try {
									layout.removeAllViews();
									layout.setVisibility(View.GONE);
								} catch (Exception ex) {}
							}

						} catch (IllegalArgumentException e2) {
							// Tras abrir el enlace externo se cierra la promoción
							try {
								layout.removeAllViews();
								layout.setVisibility(View.GONE);
							} catch (Exception ex) {}
						} catch (Exception e3) {
							try {
								layout.removeAllViews();
								layout.setVisibility(View.GONE);
							} catch (Exception ex) {}
						}
					}
					// Handled above, so the WebView does not load the URL itself too.
					return true;
				}
			});

			// The fetched string is the promotion's markup.
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

			layout.setVisibility(View.VISIBLE);

			if (layout != null) {
				layout.addView(webView);
				layout.addView(closeButton);

				// Tapping the close button removes the WebView and the button and hides the
				// container.
				closeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						layout.removeAllViews();
						layout.setVisibility(View.GONE);
					}
				});
			}
		}
	}


	/**
	 * Returns 0 when no promotion id has been stored.
	 */
	public static long getLastPromotionId (Context context) {

		SharedPreferences prefs = context.getSharedPreferences("welcome_info", Activity.MODE_PRIVATE);

		return prefs.getLong("last_promo_key", 0);

	}


	public static void setLastPromotionId (Context context, long id) {

		SharedPreferences prefs = context.getSharedPreferences ("welcome_info", Activity.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit ();

		e.putLong("last_promo_key", id);
		// commit writes synchronously; through PromotionLoaderTask this runs on the background
		// thread.
		e.commit();

	}
}
