/*
 * Checks the browser screen's clean-up: which stores get delete requests for each checked box, the
 * toasts that report them, and the boxes being cleared afterwards. A fake content provider
 * registered for the browser authority records the bookmark deletes; other deletes are read from
 * the content resolver's shadow. Each test opens the screen fresh from the main activity, so each
 * gets a new provider.
 */
package com.torridor.easycachecleaner.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Browser;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;

import com.torridor.easycachecleaner.MainActivity;
import com.torridor.easycachecleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

	/**
	 * The four choices on the browser screen: history, bookmarks, Play Store history and call log.
	 */
	private static final int[] BOXES = { R.id.historyCheckBox, R.id.bookmarks_historyCheckBox,
			R.id.playstore_historyCheckBox, R.id.calllog_historyCheckBox };

	/** Stands in for the phone's browser app, which holds the bookmarks. */
	public static class BrowserProvider extends ContentProvider {
		/**
		 * Belongs to the provider instance registered by openBrowserScreen, so each test starts
		 * with an empty list.
		 */
		final List<Uri> deleted = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with the requested columns, so queries find no rows.
			return new MatrixCursor(projection);
		}
		@Override public int delete(Uri uri, String selection, String[] args) {
			deleted.add(uri);
			// Reports zero rows deleted; only the URI matters to the tests.
			return 0;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private BrowserProvider browser;

	private View openBrowserScreen() {
		// Registering under the browser authority routes the bookmarks URI to this fake provider.
		browser = Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The main screen's browser tile opens this screen; the idle below lets the fragment
		// transaction run.
		activity.findViewById(R.id.image_webBrowser).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
	}

	private List<Uri> deletedElsewhere() {
		// URIs that Robolectric's resolver shadow recorded as deleted, apart from those sent to
		// the fake provider.
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeletedUris();
	}

	@Test
	public void deletesWhatTheBoxesSelect() {
		View screen = openBrowserScreen();
		for (int box : BOXES) ((CheckBox) screen.findViewById(box)).setChecked(true);
		// The browser screen reuses the image_webBrowser id for its own delete button; looking it
		// up in the fragment's view finds that one.
		screen.findViewById(R.id.image_webBrowser).performClick();

		// Exactly one delete, for the bookmarks URI, reaches the fake provider.
		assertEquals(List.of(Browser.BOOKMARKS_URI), browser.deleted);
		assertTrue(deletedElsewhere().contains(CallLog.Calls.CONTENT_URI));
		assertTrue(deletedElsewhere().stream().anyMatch(
				uri -> "com.google.android.finsky.RecentSuggestionsProvider".equals(uri.getAuthority())));
		assertTrue(ShadowToast.showedToast("Bookmarks deleted."));
		assertTrue(ShadowToast.showedToast("Browser search history deleted."));
		assertTrue(ShadowToast.showedToast("Call Logs deleted"));
		assertFalse(((CheckBox) screen.findViewById(R.id.historyCheckBox)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.bookmarks_historyCheckBox)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.calllog_historyCheckBox)).isChecked());
	}

	@Test
	public void deletesNothingWithNoBoxChecked() {
		View screen = openBrowserScreen();
		screen.findViewById(R.id.image_webBrowser).performClick();
		assertTrue(browser.deleted.isEmpty());
		assertTrue(deletedElsewhere().isEmpty());
		// With nothing checked, no delete is sent and no toast is shown.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void playStoreHistoryNeedsContext() {
		// With a null context the Play Store history check answers false.
		assertFalse(new BrowserFragment().isHistoryMarket(null));
	}
}
