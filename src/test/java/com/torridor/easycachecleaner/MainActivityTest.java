/*
 * Drives the main activity under Robolectric and checks the launch counter kept in default shared
 * preferences, the rate and share prompts that follow from it, the move to the browser screen and
 * back, and the cache and RAM buttons. Most tests seed the counter through launchAfter before
 * starting the activity, then read back preferences, dialogs, started intents and toasts through
 * Robolectric's shadows.
 */
package com.torridor.easycachecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.torridor.easycachecleaner.fragments.BrowserFragment;
import com.torridor.easycachecleaner.fragments.MainScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Both the rate prompt's view intent and the share prompt's send text are expected to carry
	 * this exact link.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.torridor.easycachecleaner";

	/** Sees the cache request that Robolectric's own shadow would swallow. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class CachePackageManager extends ShadowApplicationPackageManager {
		/**
		 * Null until a cleaning request arrives; volatile because the request may come from a
		 * thread other than the test's, which polls for it.
		 */
		static volatile Long freed;

		@Implementation
		public void freeStorageAndNotify(long size, IPackageDataObserver observer) {
			// Records only the requested size, so the test can check what was asked for.
			freed = size;
		}
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private MainActivity launchAfter(int launches) {
		// commit writes synchronously, so the stored count is in place before the activity reads
		// it on start.
		prefs().edit().putInt("count", launches).commit();
		return Robolectric.setupActivity(MainActivity.class);
	}

	private Fragment screen(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
	}

	@Test
	public void launchShowsMainScreenAndCountsIt() {
		// Seeding 6 means this start is the seventh, so the stored count must read 7 and no prompt
		// is expected.
		MainActivity activity = launchAfter(6);
		assertTrue(screen(activity) instanceof MainScreenFragment);
		assertEquals(7, prefs().getInt("count", 0));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rotationIsNoNewLaunch() {
		prefs().edit().putInt("count", 1).commit();
		// recreate stands in for a rotation; the count rising only once and one child under the
		// container show that neither the count nor the screen fragment was added twice.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_view)).getChildCount());
		assertEquals(2, prefs().getInt("count", 0));
	}

	@Test
	public void ratePromptOnEvenLaunchOpensStoreAndFinishes() {
		// Seeding 1 makes this the second launch, which must show the rate prompt.
		MainActivity activity = launchAfter(1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_rate).performClick();
		// A stored purchase of 1 marks the app as rated, which is what stops later prompts in
		// noRatePromptOnceRated.
		assertEquals(1, prefs().getInt("purchase", 0));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		assertTrue(activity.isFinishing());
		assertFalse(prompt.isShowing());
	}

	@Test
	public void noRatePromptOnceRated() {
		prefs().edit().putInt("purchase", 1).commit();
		// Seeding 3 makes this the fourth launch, an even one, so only the stored rating keeps the
		// prompt away.
		launchAfter(3);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sharePromptOnFifthLaunchSendsStoreLink() {
		// Seeding 4 makes this the fifth launch; its prompt reuses the btn_rate id for the share
		// button.
		MainActivity activity = launchAfter(4);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_rate).performClick();
		assertEquals(1, prefs().getInt("purchase_share", 0));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent as an extra, so the link is read from the inner
		// intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(prompt.isShowing());
	}

	@Test
	public void notNowClosesPrompt() {
		launchAfter(1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.not_now).performClick();
		assertFalse(prompt.isShowing());
		// Declining leaves the rated flag unset, so the prompt can appear again.
		assertEquals(0, prefs().getInt("purchase", 0));
	}

	@Test
	public void browserScreenAndBack() {
		MainActivity activity = launchAfter(0);
		activity.findViewById(R.id.image_webBrowser).performClick();
		// Fragment transactions run later on the main looper, so it is idled before the screen is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(activity) instanceof BrowserFragment);
		// The first back pops the browser screen off the back stack; only the second, with the
		// main screen showing, finishes the activity.
		activity.onBackPressed();
		assertTrue(screen(activity) instanceof MainScreenFragment);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = CachePackageManager.class)
	public void cleanCacheFreesStorageThenSaysSo() throws InterruptedException {
		CachePackageManager.freed = null;
		MainActivity activity = launchAfter(0);
		activity.findViewById(R.id.image_cache).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Cleaning finishes off the test thread, so this polls up to 300 times at 100 ms, about 30
		// seconds, idling the main looper each time so the dismissal posted there can run.
		for (int i = 0; i < 300 && progress.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		// The request asks to free Long.MAX_VALUE bytes, as much storage as the system will give.
		assertEquals(Long.valueOf(Long.MAX_VALUE), CachePackageManager.freed);
		// Moves the main looper's clock five seconds ahead so that a delayed post of the toast has
		// run before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Cache has cleaned.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cleanRamSaysSo() {
		MainActivity activity = launchAfter(0);
		activity.findViewById(R.id.image_playstioreHistory).performClick();
		assertEquals("Ram has been Clean", ShadowToast.getTextOfLatestToast());
	}
}
