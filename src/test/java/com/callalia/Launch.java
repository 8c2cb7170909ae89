/*
 * Starts MainActivity through its full lifecycle, prints the action bar title and the first URL
 * its WebView loaded, then builds and prints the options menu. Each comma-separated title in the
 * tap property is then looked up in the menu and selected, and the loaded URL and stored
 * vibrateStatus are printed after every tap.
 */
package com.callalia;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric standing in for the device, and taps the
 * menu items named in -Dtap. The test run leaves this class out; README.md shows how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.println("Loaded: " + shadowOf(activity.webView).getLastLoadedUrl());

		// A PopupMenu supplies a working Menu instance; onCreateOptionsMenu fills it and
		// onPrepareOptionsMenu sets the state-dependent titles before they are printed.
		Menu menu = new PopupMenu(activity, activity.webView).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}

		String taps = System.getProperty("tap", "");
		// Splitting an empty string would yield one empty title, so an unset or empty property
		// gives no taps; "A, B" gives the trimmed titles "A" and "B".
		for (String named : taps.isEmpty() ? new String[0] : taps.split(",")) {
			String title = named.trim();
			activity.onPrepareOptionsMenu(menu); // the menu is prepared each time it opens
			MenuItem tapped = null;
			for (int i = 0; i < menu.size(); i++) {
				// Titles must match exactly and case-sensitively; if two items share a title, the
				// later one is tapped.
				if (menu.getItem(i).getTitle().toString().equals(title)) {
					tapped = menu.getItem(i);
				}
			}
			if (tapped == null) {
				System.out.println("The menu has no \"" + title + "\"");
				continue;
			}
			// Selecting through the options-panel feature takes the same route the framework uses,
			// ending in onOptionsItemSelected.
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, tapped);
			// Only the last load is recorded, so a tap that loads nothing prints the previous URL
			// again.
			System.out.println("Tapped " + title + ": loaded "
					+ shadowOf(activity.webView).getLastLoadedUrl() + ", vibrateStatus "
					+ activity.readProperties("vibrateStatus"));
		}
	}
}
