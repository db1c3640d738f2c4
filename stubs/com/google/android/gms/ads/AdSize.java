/*
 * Stand-in for the Mobile Ads SDK's AdSize, which no registry here serves: only the banner size.
 */
package com.google.android.gms.ads;

public final class AdSize {
	/**
	 * Holds no dimensions, while the SDK's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
