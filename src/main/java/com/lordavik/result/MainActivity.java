/*
 * Runs a single screen that offers two ways to look up exam results: a web view of a results site,
 * or an SMS request built from spinner and text inputs. Three panels (option menu, message form,
 * web view) are switched by showOption, showMessageForResult and showWebView, which also set the
 * orientation and the navigation buttons. The spinner listeners fill the shared fields examName,
 * boardCode and year, and the send button's click handler checks them before composing msg and
 * passing it to sendSMS. A banner ad is created in code after the web view starts loading, and it
 * is requested again on some in-page navigations.
 */
package com.lordavik.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Start page that the web view loads once in onCreate.
	 */
	String websiteLink = "http://www.educationboardresults.gov.bd/regular/index.php";
	final Activity activity = this;
	LinearLayout layoutBackForword;
	LinearLayout layoutWebview;
	/**
	 * Set by the first Back press that has no web history, and cleared by a delayed task two
	 * seconds later. A second press within that window exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	LinearLayout layoutOption;
	boolean showingWebview;
	LinearLayout layoutMessage;
	/**
	 * Shared SMS state: the spinner listeners fill boardCode, year and examName, the send branch
	 * of onClick reads them, and showMessageForResult resets all four to empty.
	 */
	String msg = "";
	String boardCode = "";
	String year = "";
	String examName = "";
	/**
	 * Fixed recipient number passed to sendSMS for every request.
	 */
	String sender = "16222";
	LinearLayout layoutOptionMessage;
	LinearLayout layoutOptionOnline;
	EditText etRoll;
	EditText etThanaCode;

	ImageButton ibSentSMS;
	ImageButton ibRateUs;
	ImageButton back;
	ImageButton forword;
	ImageButton ibRetry;
	LinearLayout layoutad;
	private AdView mAdView;
	private AdView adView;
	AdRequest adRequest;
	ProgressBar prb, prb2;
	Spinner sExaminationsName, sExaminationsYear, sExaminiBoard;
	String[] examinations = { "Examination", "PSC", "JSC", "SSC", "HSC" };
	String[] boards = { "Select Board", "Dhaka", "Barisal", "Chittagong", "Comilla", "Dinajpur", "Jessore", "Rajshahi",
			"Sylhet", "Technical(VOC)", "Madrasah" };
	/**
	 * Parallel to boards by index: for example boards[1] "Dhaka" maps to boardCodes[1] "DHA", and
	 * the placeholder at index 0 maps to an empty code.
	 */
	String[] boardCodes = { "", "DHA", "BAR", "CHI", "COM", "DIN", "JES", "RAJ", "SYL", "TEC", "MAD" };
	/**
	 * Filled in onCreate with a placeholder at index 0 and consecutive years starting at 2001 in
	 * indexes 1 to 19.
	 */
	String[] years = new String[20];
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);

		Drawable customDrawable = getResources().getDrawable(R.drawable.customprogressbar);
		prb2 = (ProgressBar) findViewById(R.id.progressBar1);
		layoutMessage = (LinearLayout) findViewById(R.id.LinearLayoutMessageWindow);
		layoutBackForword = (LinearLayout) findViewById(R.id.linearLayoutForBackForward);
		layoutWebview = (LinearLayout) findViewById(R.id.LinearLayoutWebView);
		layoutOption = (LinearLayout) findViewById(R.id.LinearLayoutOption);
		back = (ImageButton) findViewById(R.id.imageButtonBack);
		forword = (ImageButton) findViewById(R.id.imageButtonForword);
		ibRetry = (ImageButton) findViewById(R.id.imageButtonReTry);
		ibRetry.setOnClickListener(this);
		back.setOnClickListener(this);
		forword.setOnClickListener(this);

		layoutOptionMessage = (LinearLayout) findViewById(R.id.LinearLayoutResultMessage);
		layoutOptionMessage.setOnClickListener(MainActivity.this);
		layoutOptionOnline = (LinearLayout) findViewById(R.id.LinearLayoutResultOnline);
		layoutOptionOnline.setOnClickListener(MainActivity.this);

		etRoll = (EditText) findViewById(R.id.editTextRoll);
		etThanaCode = (EditText) findViewById(R.id.editTextThanaCode);

		ibSentSMS = (ImageButton) findViewById(R.id.ImageButtonSentSMS);
		ibSentSMS.setOnClickListener(MainActivity.this);
		ibRateUs = (ImageButton) findViewById(R.id.imageButtonRateUS);
		ibRateUs.setOnClickListener(MainActivity.this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The scale is 9900 because WebView progress runs from 0 to 100 and is multiplied by 100
		// below. For example, 45 percent becomes 4500 of 9900.
		prb2.setMax(9900);
		prb2.setProgressDrawable(customDrawable);

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different scales.
				// The progress meter disappears shortly after we reach 100%
				if (prb2.getVisibility() == ProgressBar.GONE) {
					prb2.setVisibility(ProgressBar.VISIBLE);
				}
				// At 100 this product is 10000, which is above the max, so the branch below sets
				// exactly 9900 and hides the bar one second later.
				prb2.setProgress(progress * 100);
				if (progress == 100) {
					prb2.setProgress(9900);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							prb2.setVisibility(ProgressBar.GONE);
						}
					}, 1000);
				}

			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Keeps navigation inside the WebView; PDFs are handed to an external viewer
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Returning true means the web view does not load the URL itself. Returning false
				// lets it load the page in place.
				if (url.endsWith(".pdf")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
					return true;
				} else if (url.endsWith(".html")) {
					return false;
				} else {
					// Links that end in neither .pdf nor .html also request a new banner ad, using
					// the mAdView created in loadAd.
					mAdView.loadAd(new AdRequest.Builder().build());
					return false;
				}
			}
		});
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(websiteLink);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_list_view, R.id.textViewforList,
				examinations);
		sExaminationsName = (Spinner) findViewById(R.id.spinnerExaminationsName);
		sExaminationsName.setAdapter(adapter);

		sExaminationsName.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String item = (String) adapterView.getItemAtPosition(i);
				// Position 0, "Examination", matches no branch, so selecting it leaves examName
				// unchanged.
				if (item.equals("JSC")) {
					showJSC_SSC_HSC(item);
				} else if (item.equals("PSC")) {
					showPSC();
				} else if (item.equals("SSC")) {
					showJSC_SSC_HSC(item);
				} else if (item.equals("HSC")) {
					showJSC_SSC_HSC(item);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ArrayAdapter<String> adapterBoard = new ArrayAdapter<String>(this, R.layout.my_list_view, R.id.textViewforList,
				boards);
		sExaminiBoard = (Spinner) findViewById(R.id.spinnerExaminationDivision);
		sExaminiBoard.setAdapter(adapterBoard);

		sExaminiBoard.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String item = (String) adapterView.getItemAtPosition(i);
				// Looks the chosen label up in boards and copies the code at the same index. The
				// placeholder yields an empty code, which the send check rejects.
				for (int k = 0; k < boards.length; k++)
					if (boards[k].equals(item)) {
						boardCode = boardCodes[k];
						break;
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		int yearC = 2001;
		years[0] = "Select Year";
		for (int i = 1; i < years.length; i++) {
			years[i] = String.valueOf(yearC);
			yearC++;
		}

		ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, R.layout.my_list_view, R.id.textViewforList,
				years);
		sExaminationsYear = (Spinner) findViewById(R.id.spinnerExaminationYear);
		sExaminationsYear.setAdapter(adapterYear);
		// Defaults to index 14, which holds 2001 plus 13. showPSC and showJSC_SSC_HSC reapply this
		// default.
		sExaminationsYear.setSelection(14);

		sExaminationsYear.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				year = (String) adapterView.getItemAtPosition(i);
				// Turns the placeholder into an empty year so the send branch asks the user to
				// pick one.
				if (year == years[0])
					year = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Starts on the option panel. The web view has already begun loading in the background, so
		// it is ready when the user picks the online option.
		showingWebview = false;
		showOption();
		loadAd();
	}

	/**
	 * Builds the banner view in code and adds it to the ad container at full width. It also
	 * assigns mAdView, which the web view client uses later.
	 */
	void loadAd() {
		// Create an ad.
		mAdView = new AdView(this);
		mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		mAdView.setAdSize(AdSize.BANNER);
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutforAdd);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayout.addView(mAdView, adParams);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.layout.menu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through web history. Only when there is none does it show the option
		// panel and arm the double-press exit.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				if (doubleBackToExitPressedOnce) {
					// A second press within two seconds reaches the default Back handling. The
					// code below still runs and returns true.
					super.onBackPressed();

				}
				showOption();
				this.doubleBackToExitPressedOnce = true;
				Toast.makeText(this, "Please press Back again to exit", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						doubleBackToExitPressedOnce = false;
					}
				}, 2000);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageButtonReTry:
			// Reloads the page currently shown in the web view.
			webView.loadUrl(webView.getUrl());
			break;
		case R.id.imageButtonBack:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				Toast.makeText(this, "No link for back.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageButtonForword:
			if (webView.canGoForward()) {
				webView.goForward();
			} else {
				Toast.makeText(this, "No link for forward.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageButtonRateUS:
			goToUrl();
			break;
		case R.id.LinearLayoutResultMessage:
			showMessageForResult();
			break;
		case R.id.LinearLayoutResultOnline:
			showWebView();
			break;
		case R.id.ImageButtonSentSMS:
			// The checks run in this order: exam, year, roll, then thana code for PSC or board for
			// the other exams. Each failure shows a toast and sends nothing.
			if (examName.length() == 0) {
				Toast.makeText(this, "Please Select Your Board.", Toast.LENGTH_SHORT).show();
			} else if (year.length() == 0) {
				Toast.makeText(this, "Please Select Your Passing Year.", Toast.LENGTH_SHORT).show();
			} else {
				String Roll = etRoll.getText().toString().trim();
				String ThanaCode = etThanaCode.getText().toString().trim();
				if (Roll.length() == 0) {
					Toast.makeText(this, "Please Type Your Roll.", Toast.LENGTH_SHORT).show();
					break;
				} else if (examName == "PSC") {
					if (ThanaCode.length() == 0) {
						Toast.makeText(this, "Please Type Your Thana's Code.", Toast.LENGTH_SHORT).show();
						break;
					} else
						msg = "DPE " + ThanaCode + " " + Roll + " " + year;
				} else {
					if (boardCode.length() == 0) {
						Toast.makeText(this, "Please Select Your Board.", Toast.LENGTH_SHORT).show();
						break;
					} else
						msg = examName + " " + boardCode + " " + Roll + " " + year;
				}
				sendSMS(sender, msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_share:
			goToUrl();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens a store search page through a browsable VIEW intent. Both the rate-us button and the
	 * share menu item call it.
	 */
	public void goToUrl() {
		Intent browserIntent = new Intent();
		browserIntent.setAction(Intent.ACTION_VIEW);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		browserIntent.setData(Uri.parse("https://play.google.com/store/search?q=pub%3AExampleDeveloper"));
		startActivity(browserIntent);
	}

	void showOption() {
		// Restores portrait only when leaving the web view, because showWebView switches to
		// landscape.
		if (showingWebview) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showingWebview = false;
		}
		ibRetry.setVisibility(View.GONE);
		layoutWebview.setVisibility(View.GONE);
		layoutMessage.setVisibility(View.GONE);
		layoutBackForword.setVisibility(View.GONE);
		layoutOption.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the web panel in landscape together with the back, forward and retry buttons, and
	 * hides the other two panels.
	 */
	void showWebView() {
		showingWebview = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ibRetry.setVisibility(View.VISIBLE);
		layoutWebview.setVisibility(View.VISIBLE);
		layoutBackForword.setVisibility(View.VISIBLE);
		layoutMessage.setVisibility(View.GONE);
		layoutOption.setVisibility(View.GONE);
	}

	/**
	 * Resets the SMS form on every entry, clearing the inputs and the shared fields. Only the exam
	 * spinner stays visible until an exam is chosen.
	 */
	public void showMessageForResult() {
		layoutBackForword.setVisibility(View.GONE);
		layoutWebview.setVisibility(View.GONE);
		layoutOption.setVisibility(View.GONE);
		layoutMessage.setVisibility(View.VISIBLE);
		ibRetry.setVisibility(View.GONE);

		// Position 0 is the "Examination" placeholder, which the exam listener ignores, so
		// examName stays empty after this reset.
		sExaminationsName.setSelection(0);
		sExaminationsYear.setSelection(0);
		sExaminiBoard.setSelection(0);
		etRoll.setText("");
		etThanaCode.setText("");
		msg = "";
		boardCode = "";
		year = "";
		examName = "";
		sExaminationsName.setVisibility(View.VISIBLE);
		sExaminationsYear.setVisibility(View.GONE);
		sExaminiBoard.setVisibility(View.GONE);
		etRoll.setVisibility(View.GONE);
		etThanaCode.setVisibility(View.GONE);
		ibSentSMS.setVisibility(View.GONE);
	}

	/**
	 * PSC requests use a thana code instead of a board, so the board spinner is hidden and the
	 * thana field is shown.
	 */
	void showPSC() {
		examName = "PSC";
		Toast.makeText(this, examName + " selected", Toast.LENGTH_SHORT).show();

		sExaminationsYear.setVisibility(View.VISIBLE);
		sExaminationsYear.setSelection(14);
		sExaminiBoard.setVisibility(View.GONE);
		etRoll.setVisibility(View.VISIBLE);
		etThanaCode.setVisibility(View.VISIBLE);
		ibSentSMS.setVisibility(View.VISIBLE);
	}

	/**
	 * Used for JSC, SSC and HSC, which all need a board code. It shows the board spinner and hides
	 * the thana field.
	 */
	void showJSC_SSC_HSC(String exm) {
		examName = exm;
		Toast.makeText(this, examName + " selected", Toast.LENGTH_SHORT).show();
		sExaminationsYear.setVisibility(View.VISIBLE);
		sExaminationsYear.setSelection(14);
		sExaminiBoard.setVisibility(View.VISIBLE);
		etRoll.setVisibility(View.VISIBLE);
		etThanaCode.setVisibility(View.GONE);
		ibSentSMS.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends one text message with no sent or delivery callbacks, so the app gets no confirmation.
	 * Any exception during the send is caught and reported with a toast.
	 */
	private void sendSMS(String phoneNumber, String message) {
		try {
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(phoneNumber, null, message, null, null);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "SMS faild, please insert sim card!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
