/*
 * Robolectric tests drive MainActivity through its views, web view clients, options menu and key
 * events, and check the outcome through shadows: layout visibility, requested orientation, loaded
 * URLs, toasts, started intents and sent SMS. JUnit builds a new test instance for every test, so
 * each test gets its own activity from the field initializers and no state carries over between
 * tests. The main looper's shadow runs queued work and moves the clock forward for delayed steps.
 * Tests follow the order the screens need: open a screen first, then choose an exam before using
 * the fields that choice reveals.
 */
package com.lordavik.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.time.Duration;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() takes the activity through create, start, resume and visible, so every test begins
	 * on the screen shown after launch.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final WebView webView = (WebView) activity.findViewById(R.id.webView1);
	/**
	 * idle runs the work already due on the main thread, and idleFor moves the clock forward and
	 * runs whatever falls due on the way.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	private View view(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Shown means exactly VISIBLE and hidden means exactly GONE, so a view left INVISIBLE fails
	 * either check.
	 */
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
		// The banner must be the first child of the ad place and already hold one child, which the
		// stub AdView adds only in loadAd, so an ad load has already run at startup.
		ViewGroup adPlace = (ViewGroup) view(R.id.RelativeLayoutforAdd);
		AdView banner = (AdView) adPlace.getChildAt(0);
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void onlineOptionShowsWebViewInLandscape() {
		view(R.id.LinearLayoutResultOnline).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertShown(true, R.id.LinearLayoutWebView, R.id.linearLayoutForBackForward, R.id.imageButtonReTry);
		assertShown(false, R.id.LinearLayoutOption, R.id.LinearLayoutMessageWindow);
	}

	/** The web view's history as after the user opened a link on the result site. */
	private String visitSiteThenPage() {
		// Pushing the current URL and then a second page makes the page current with the site one
		// step back, so both back and forward have somewhere to go.
		String site = webView.getUrl();
		shadowOf(webView).pushEntryToHistory(site);
		shadowOf(webView).pushEntryToHistory("http://example.test/page");
		return site;
	}

	@Test
	public void webButtonsFollowHistoryAndRetryReloads() {
		view(R.id.LinearLayoutResultOnline).performClick();
		// While there is no history, back and forward only show a toast each.
		view(R.id.imageButtonBack).performClick();
		assertEquals("No link for back.", ShadowToast.getTextOfLatestToast());
		view(R.id.imageButtonForword).performClick();
		assertEquals("No link for forward.", ShadowToast.getTextOfLatestToast());

		String site = visitSiteThenPage();
		// Retry must reload the current history entry, which is now the pushed page and not the
		// start site.
		view(R.id.imageButtonReTry).performClick();
		assertEquals("http://example.test/page", shadowOf(webView).getLastLoadedUrl());
		view(R.id.imageButtonBack).performClick();
		assertEquals(site, webView.getUrl());
		view(R.id.imageButtonForword).performClick();
		assertEquals("http://example.test/page", webView.getUrl());
	}

	@Test
	public void linksSendPdfOutsideAndRefreshBannerForOtherPages() {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		ViewGroup banner = (ViewGroup) ((ViewGroup) view(R.id.RelativeLayoutforAdd)).getChildAt(0);
		View placeholder = banner.getChildAt(0);

		// A .pdf link is taken away from the web view (true) and passed on as an ACTION_VIEW
		// intent for the same URI.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.test/result.pdf"));
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("http://example.test/result.pdf"), viewer.getData());

		// A .html link keeps the same placeholder, so no new ad load runs; a .php link gets a new
		// placeholder, so loadAd ran again. Neither link starts an activity.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.test/page.html"));
		assertSame(placeholder, banner.getChildAt(0));
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.test/result.php"));
		assertNotSame(placeholder, banner.getChildAt(0));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void progressIsScaledAndHiddenASecondAfterDone() {
		ProgressBar bar = (ProgressBar) view(R.id.progressBar1);
		// Hiding the bar first shows that a progress update makes it visible again.
		bar.setVisibility(View.GONE);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 45);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(4500, bar.getProgress());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		// 45 reads as 4500, but 100 reads as 9900, not 10000.
		assertEquals(9900, bar.getProgress());
		// Hiding is delayed by one second: the bar is still shown at 999 ms and is gone at 1000
		// ms.
		looper.idleFor(Duration.ofMillis(999));
		assertEquals(View.VISIBLE, bar.getVisibility());
		looper.idleFor(Duration.ofMillis(1));
		assertEquals(View.GONE, bar.getVisibility());
	}

	private void choose(int spinnerId, int position) {
		((Spinner) view(spinnerId)).setSelection(position);
		// Runs the work the selection queued on the main looper, so the exam listener has acted
		// before the next assertion.
		looper.idle();
	}

	@Test
	public void smsFormShowsTheFieldsOfTheChosenExam() {
		view(R.id.LinearLayoutResultMessage).performClick();
		assertShown(true, R.id.spinnerExaminationsName);
		// Until an exam is chosen, only the exam spinner is shown.
		assertShown(false, R.id.spinnerExaminationYear, R.id.spinnerExaminationDivision, R.id.editTextRoll,
				R.id.editTextThanaCode, R.id.ImageButtonSentSMS);

		// Position 1 is PSC: the year defaults to 2014, the thana code is asked for and there is
		// no board.
		choose(R.id.spinnerExaminationsName, 1);
		assertEquals("PSC selected", ShadowToast.getTextOfLatestToast());
		assertEquals("2014", ((Spinner) view(R.id.spinnerExaminationYear)).getSelectedItem());
		assertShown(true, R.id.spinnerExaminationYear, R.id.editTextRoll, R.id.editTextThanaCode, R.id.ImageButtonSentSMS);
		assertShown(false, R.id.spinnerExaminationDivision);

		// Position 4 asks for a board instead of a thana code.
		choose(R.id.spinnerExaminationsName, 4);
		assertShown(true, R.id.spinnerExaminationYear, R.id.spinnerExaminationDivision, R.id.editTextRoll,
				R.id.ImageButtonSentSMS);
		assertShown(false, R.id.editTextThanaCode);

		type(R.id.editTextRoll, "654321");
		// Opening the SMS option again resets the form, so the roll is emptied and the exam goes
		// back to position 0.
		view(R.id.LinearLayoutResultMessage).performClick();
		assertEquals("", ((EditText) view(R.id.editTextRoll)).getText().toString());
		assertEquals(0, ((Spinner) view(R.id.spinnerExaminationsName)).getSelectedItemPosition());
	}

	private String send() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing first means a null result says this click sent nothing, and is not left over
		// from an earlier send.
		sms.clearLastSentTextMessageParams();
		view(R.id.ImageButtonSentSMS).performClick();
		ShadowSmsManager.TextSmsParams params = sms.getLastSentTextMessageParams();
		if (params == null)
			return null;
		// Every message that is sent must go to 16222.
		assertEquals("16222", params.getDestinationAddress());
		return params.getText();
	}

	private void type(int fieldId, String text) {
		((EditText) view(fieldId)).setText(text);
	}

	@Test
	public void sendBuildsThePscSmsOrSaysWhatIsMissing() {
		view(R.id.LinearLayoutResultMessage).performClick();
		choose(R.id.spinnerExaminationsName, 1);
		// Missing fields are reported in a fixed order: roll first, then thana code.
		assertNull(send());
		assertEquals("Please Type Your Roll.", ShadowToast.getTextOfLatestToast());
		type(R.id.editTextRoll, "123456");
		assertNull(send());
		assertEquals("Please Type Your Thana's Code.", ShadowToast.getTextOfLatestToast());
		type(R.id.editTextThanaCode, "12");
		// The PSC text is DPE, thana code, roll and year, separated by single spaces.
		assertEquals("DPE 12 123456 2014", send());
		// Year position 0 counts as no year chosen, even when every other field is filled.
		choose(R.id.spinnerExaminationYear, 0);
		assertNull(send());
		assertEquals("Please Select Your Passing Year.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendBuildsTheBoardSmsOnlyWithABoard() {
		view(R.id.LinearLayoutResultMessage).performClick();
		choose(R.id.spinnerExaminationsName, 4);
		choose(R.id.spinnerExaminationYear, 13);
		type(R.id.editTextRoll, "654321");
		// Exam 4 with year position 13 and a roll still needs a board.
		assertNull(send());
		assertEquals("Please Select Your Board.", ShadowToast.getTextOfLatestToast());
		choose(R.id.spinnerExaminationDivision, 4);
		// With board position 4 the text is HSC COM 654321 2013.
		assertEquals("HSC COM 654321 2013", send());
	}

	private void assertStoreOpened() {
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("https://play.google.com/store/search?q=pub%3AExampleDeveloper", browser.getDataString());
	}

	@Test
	public void rateButtonAndShareItemOpenTheStore() {
		view(R.id.imageButtonRateUS).performClick();
		assertStoreOpened();
		// The share item is handled (true) and opens the same store search as the rate button.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share)));
		assertStoreOpened();
	}

	@Test
	public void optionsMenuHoldsShare() {
		RoboMenu menu = new RoboMenu(activity);
		// The menu must hold exactly one item, titled Share.
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Share", menu.findItem(R.id.menu_share).getTitle().toString());
	}

	private void pressBack() {
		// Only a key-down event is sent, with no key-up, so these tests expect back to act on the
		// down event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backStepsThroughHistoryThenExitsOnASecondPressWithinTwoSeconds() {
		view(R.id.LinearLayoutResultOnline).performClick();
		String site = visitSiteThenPage();
		// While the web view can go back, back steps its history and stays on the web screen.
		pressBack();
		assertEquals(site, webView.getUrl());
		assertShown(true, R.id.LinearLayoutWebView);

		// With no history left, back returns to the options screen and asks for a second press.
		pressBack();
		assertShown(true, R.id.LinearLayoutOption);
		assertEquals("Please press Back again to exit", ShadowToast.getTextOfLatestToast());
		// After exactly 2000 ms a press no longer exits but only starts a new wait, so the press
		// right after it finishes the activity.
		looper.idleFor(Duration.ofMillis(2000));
		pressBack();
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}
}
