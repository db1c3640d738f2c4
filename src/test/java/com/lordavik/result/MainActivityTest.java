package com.lordavik.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final WebView webView = (WebView) activity.findViewById(R.id.webView1);

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void assertShown(boolean shown, int... ids) {
		for (int id : ids)
			assertEquals(shown ? View.VISIBLE : View.GONE, view(id).getVisibility());
	}

	@Test
	public void startShowsOptionScreenLoadsSiteAndBanner() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertShown(true, R.id.LinearLayoutOption);
		assertShown(false, R.id.LinearLayoutWebView, R.id.LinearLayoutMessageWindow, R.id.linearLayoutForBackForward,
				R.id.imageButtonReTry);
		assertEquals("http://www.educationboardresults.gov.bd/regular/index.php", shadowOf(webView).getLastLoadedUrl());
		ViewGroup adPlace = (ViewGroup) view(R.id.RelativeLayoutforAdd);
		AdView banner = (AdView) adPlace.getChildAt(0);
		assertEquals(1, banner.getChildCount());
	}
}
