/*
 * Robolectric tests for MainActivity. Before each test a fresh activity is set up, and its
 * WebView, the WebView's shadow and a menu filled by onCreateOptionsMenu are kept in fields. The
 * tests check the start page settings and bridges, the vibrate title derived from the stored
 * vibrateStatus, the javascript: calls made by the page items, and what the four JavaScript
 * bridges do to storage, the page and the vibrator.
 */
package com.callalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.PopupMenu;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private WebView view;
	private ShadowWebView webView;
	private Menu menu;

	/**
	 * Runs before every test, so each test starts with a newly created activity and menu.
	 */
	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = activity.findViewById(R.id.webView);
		webView = shadowOf(view);
		menu = new PopupMenu(activity, view).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
	}

	/**
	 * The vibrate title is set only during preparation, so the menu must be prepared before its
	 * title is read.
	 */
	private String prepareVibrateTitle() {
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.menu_vibrator).getTitle().toString();
	}

	@Test
	public void startLoadsTheStartPageWithBridges() throws IOException {
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertTrue(view.getSettings().getDomStorageEnabled());
		assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
		// Opening and closing the asset fails the test with IOException if index.html is not
		// packaged.
		activity.getAssets().open("index.html").close();
		for (String bridge : new String[] {"WriteData", "ReadData", "LoadPage", "Vibrate"}) {
			assertNotNull(bridge, webView.getJavascriptInterface(bridge));
		}
	}

	@Test
	public void menuHasFiveItemsAndTitlesVibrateFromTheStoredStatus() {
		assertEquals(5, menu.size());
		// With no stored status the item offers to turn vibrate on; after "true" is stored it
		// offers to turn it off.
		assertEquals("Turn vibrate on", prepareVibrateTitle());
		activity.writeToProperties("vibrateStatus", "true");
		assertEquals("Turn vibrate off", prepareVibrateTitle());
	}

	@Test
	public void vibrateItemTogglesAndStores() {
		MenuItem vibrate = menu.findItem(R.id.menu_vibrator);
		// Preparing first sets the title from the stored status, so the toggle starts from off.
		prepareVibrateTitle();
		assertTrue(activity.onOptionsItemSelected(vibrate));
		assertEquals("Turn vibrate off", vibrate.getTitle().toString());
		assertEquals("true", activity.readProperties("vibrateStatus"));
		activity.onOptionsItemSelected(vibrate);
		assertEquals("Turn vibrate on", vibrate.getTitle().toString());
		assertEquals("false", activity.readProperties("vibrateStatus"));
	}

	@Test
	public void pageItemsRunThePageFunctions() {
		int[] items = {R.id.menu_resetCounter, R.id.menu_rope, R.id.menu_prayer, R.id.menu_otherPrayers};
		String[] calls = {"resetCounter()", "loadRope()", "loadPrayer()", "loadOtherPrayers()"};
		for (int i = 0; i < items.length; i++) {
			assertTrue(activity.onOptionsItemSelected(menu.findItem(items[i])));
			assertEquals("javascript:" + calls[i], webView.getLastLoadedUrl());
		}
		// An id the activity does not handle returns false and loads nothing, so the last URL
		// stays the previous call's.
		assertFalse(activity.onOptionsItemSelected(menu.add(0, 1, 0, "Unknown")));
		assertEquals("javascript:loadOtherPrayers()", webView.getLastLoadedUrl());
	}

	@Test
	public void bridgesShareStorageLoadPagesAndVibrate() throws IOException {
		((MainActivity.JavaScriptInterfaceWrite) webView.getJavascriptInterface("WriteData")).writeToStorage("count", "7");
		MainActivity.JavaScriptInterfaceRead read = (MainActivity.JavaScriptInterfaceRead) webView.getJavascriptInterface("ReadData");
		assertEquals("7", read.readStorage("count"));
		assertEquals("7", activity.readProperties("count"));
		activity.writeToProperties("vibrateStatus", "true");
		assertEquals("true", read.readStorage("vibrateStatus"));
		// A key that was never written reads back as an empty string, not null.
		assertEquals("", read.readStorage("never written"));

		((MainActivity.JavaScriptInterfaceLoadPage) webView.getJavascriptInterface("LoadPage")).pageURL("prayer.html");
		// Idling the main looper runs any work the bridge queued there before the loaded URL is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals("file:///android_asset/prayer.html", webView.getLastLoadedUrl());
		activity.getAssets().open("prayer.html").close();
		activity.getAssets().open("otherPrayers.html").close();

		((MainActivity.JavaScriptInterfaceVibrate) webView.getJavascriptInterface("Vibrate")).once(40);
		// The shadow vibrator records the duration of the last vibration, here the 40 ms passed to
		// once.
		assertEquals(40, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
	}
}
