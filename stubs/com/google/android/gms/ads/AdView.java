/*
 * Stand-in for the Mobile Ads SDK's AdView, which no registry here serves. It never shows an ad:
 * each loadAd puts a fresh plain placeholder where the banner goes, so its place is seen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * The request is ignored and the view is filled at once, while the SDK loads an ad
	 * asynchronously over the network.
	 */
	public void loadAd(AdRequest request) {
		TextView placeholder = new TextView(getContext());
		placeholder.setText("Banner");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setBackgroundColor(Color.LTGRAY);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setPadding(0, 16, 0, 16);
		removeAllViews();
		addView(placeholder);
	}
}
