// Stand-in for Google Mobile Ads' AdRequest (outside SDK): a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
	/** Error code reported when a load fails: the network had no ad to fill the request. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/**
	 * Stand-in only: whether a load is filled, as the run sets it with the system property
	 * ads.standin.load ("failed" fails every load; anything else fills it).
	 */
	public static boolean filled() {
		return !"failed".equals(System.getProperty("ads.standin.load"));
	}
}
