// Stand-in for Google Mobile Ads' AdSize (outside SDK): the banner sizes the ads library picks.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
	public static final AdSize FULL_BANNER = new AdSize(468, 60, "FULL_BANNER");
	public static final AdSize LEADERBOARD = new AdSize(728, 90, "LEADERBOARD");
	/** Full width of the screen; -1 stands for "as wide as the screen". */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50, "SMART_BANNER");

	private final int width;
	private final int height;
	private final String name;

	private AdSize(int width, int height, String name) {
		this.width = width;
		this.height = height;
		this.name = name;
	}

	@Override
	public String toString() {
		return name + " " + width + "x" + height;
	}
}
