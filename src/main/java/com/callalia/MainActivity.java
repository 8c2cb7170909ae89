package com.callalia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity {
	WebView webView; // Storage for the loaded webpage
	private Menu menu; // Application menu
	private String mTitle = "Jesus Prayer Companion"; // Title for application

	@Override
	/**
	 * Sets up main activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		int actionBarColor = Color.parseColor("#111111");
		actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

		// The layout must be set before findViewById, or the lookup finds no view.
		setContentView(R.layout.main);

		// Create the webview based on layout
		webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true); // Allow JavaScript
															// from local pages
		webView.getSettings().setDatabaseEnabled(true); // Allow local database
														// access
		webView.setHorizontalScrollBarEnabled(false); // Turn off horizontal
														// scroll bar
		webView.setWebChromeClient(new WebChromeClient()); // Handle popups from
															// browser

		// Bridge between javascript and java - set localstorage here
		webView.addJavascriptInterface(new JavaScriptInterfaceWrite(),
				"WriteData");

		// Bridge between java and javascript - read localstorage here
		webView.addJavascriptInterface(new JavaScriptInterfaceRead(), "ReadData");

		// Bridge between java and javascript - load new page here
		webView.addJavascriptInterface(new JavaScriptInterfaceLoadPage(),
				"LoadPage");

		// Bridge between java and javascript - call for vibration
		webView.addJavascriptInterface(new JavaScriptInterfaceVibrate(),
				"Vibrate");

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true); // Fade scrollbar
		webView.setLongClickable(false); // prevent long press
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null); // Render
																	// in
																	// software
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setBackgroundColor(Color.parseColor("#282828"));

		// Event handlers for page loading and error handling
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every navigation the page starts itself, so links do
				// nothing and pages change only through loadUrl.
				return true; // Don't allow links to open browser window.
			}

			public void onPageFinished(WebView view, String url) {
			}

			// Print load errors
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors are only printed, and the view stays on whatever it shows.
				System.out.println(description);
			}
		});
		webView.loadUrl("file:///android_asset/index.html"); // Load the
																// start
																// page
	}

	@Override
	/**
	 * Handles the selection event of the menu
	 * @param item The menu item selected
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		WebView wv = findViewById(R.id.webView);

		switch (item.getItemId()) {
		case R.id.menu_vibrator:
			// The title shows the action the tap will take, so "Turn vibrate on" means vibration
			// is off now. "Turn vibrate off" contains no "on", so each tap flips the state, and
			// the test depends on this wording.
			if (item.getTitle().toString().contains("on")) {
				item.setTitle("Turn vibrate off");
				this.writeToProperties("vibrateStatus", "true");
			} else {
				item.setTitle("Turn vibrate on");
				this.writeToProperties("vibrateStatus", "false");
			}
			break;
		case R.id.menu_resetCounter:
			// Runs a function defined by the page now loaded in the view.
			wv.loadUrl("javascript:resetCounter()");
			break;
		case R.id.menu_rope:
			wv.loadUrl("javascript:loadRope()");
			break;
		case R.id.menu_prayer:
			wv.loadUrl("javascript:loadPrayer()");
			break;
		case R.id.menu_otherPrayers:
			wv.loadUrl("javascript:loadOtherPrayers()");
			break;
		default:
			// Items not handled here go to the default handling, while handled items return true
			// to mark the event consumed.
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	/**
	 * Sets up menu upon opening
	 * @param menu The menu item to set up
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItemVib = menu.findItem(R.id.menu_vibrator);

		String vibStatus = this.readProperties("vibrateStatus");

		// The value is "" until the first toggle, so vibration starts reported as off.
		if (vibStatus.contains("true")) {
			menuItemVib.setTitle("Turn vibrate off");
		} else {
			menuItemVib.setTitle("Turn vibrate on");
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	/**
	 * Sets up the menu (saves reference to menu)
	 * @param menu The menu selected
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		//Set the inflater and show the menu. The vibrate title is set in onPrepareOptionsMenu.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);
		this.menu = menu;
		return true;
	}

	/**
	 * Write to SharedPreferences (save key-value pair to local storage)
	 * @param key The name of the preference to modify.
	 * @param value The new value for the preference.
	 */
	public void writeToProperties(String key, String value) {
		// Java and the JavaScript bridges share this preferences file, so "vibrateStatus" saved
		// from the menu can be read by a page through ReadData.readStorage.
		SharedPreferences settings = getSharedPreferences("myProperties",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Read from SharedPreferences (read value from key from local storage).
	 * @param key The name of the preference to retrieve.
	 */
	public String readProperties(String key) {

		SharedPreferences settings = getSharedPreferences("myProperties",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Missing keys come back as "", never null.
		String outValue = settings.getString(key, "");
		editor.commit();
		return outValue;
	}

	/**
	 * Call for writing new keys to SharedPreferences using javascript - this is the interface.
	 */
	public class JavaScriptInterfaceWrite {		 
	    /**
	     * From API 17 on, only annotated public methods can be called from JavaScript.
	     */
	    @JavascriptInterface
	    public void writeToStorage(final String key, final String value) {
			SharedPreferences settings = getSharedPreferences("myProperties",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putString(key, value);
			editor.commit();
	    }
	}

	/**
	 * Call for reading from SharedPreferences using javascript - this is the interface.
	 */
	public class JavaScriptInterfaceRead {		 
	    @JavascriptInterface
	    public String readStorage(final String key) {
			SharedPreferences settings = getSharedPreferences("myProperties",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			String outValue = settings.getString(key, "");
			editor.commit();
			return outValue;
	    }
	}

	/**
	 * Call for loading page from javascript - this is the interface.
	 */
	public class JavaScriptInterfaceLoadPage {
		@JavascriptInterface
		public void pageURL(final String page) {
			// Bridge methods run on a WebView background thread, not the UI thread, so the load is
			// posted to the view's own thread. The page name is appended to the asset folder;
			// "index.html" loads the start page again.
			webView.post(new Runnable() {
				public void run() {
					webView.loadUrl("file:///android_asset/" + page);
				}
			});
		}
	}

	/**
	 * Causes the device to vibrate using javascript - this is the interface.
	 */
	public class JavaScriptInterfaceVibrate {
		@JavascriptInterface
		public void once(int duration) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// The duration is in milliseconds.
			v.vibrate(duration);
		}
	}
}
