/*
 * Runs the home screen: its three image buttons open BrowserFragment through MainActivity's static
 * listener, run a timed progress dialog that ends by asking the system to free cache storage, or
 * show a toast. Each time the view is built it also schedules a daily repeating alarm to
 * TimeChange whose first trigger is now. The progress path spans two threads: a worker steps
 * progressBarStatus through downloadFile, posts each value to progressBarbHandler, then calls
 * clearCache and dismisses the dialog.
 */
package com.torridor.easycachecleaner.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torridor.easycachecleaner.MainActivity;
import com.torridor.easycachecleaner.TimeChange;
import com.torridor.easycachecleaner.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainScreenFragment extends Fragment implements View.OnClickListener {

	View rootView;
	ImageView image_cache,image_webbrowser,image_playstoreHis;
	private InterstitialAd interstitial;

	/**
	 * Written by the worker thread and read by runnables posted to the handler's thread.
	 */
	private int progressBarStatus = 0;
	/**
	 * Never reset, so downloadFile's count carries over between cache runs.
	 */
	private long fileSize = 0;
	ProgressDialog progressBar;
	private Handler progressBarbHandler = new Handler();
	/**
	 * Byte amount passed to freeStorageAndNotify; the maximum long asks for as much cache as can
	 * be freed.
	 */
	private static final long CACHE_APP = Long.MAX_VALUE;
	private CachePackageDataObserver mClearCacheObserver;

	private SharedPreferences preffCheckRate;

	private PendingIntent pendingIntent;
    AlarmManager alarmManager;
    public void setOneTimeAlarm()
    {
        //one time
        Intent intent = new Intent(getActivity(), TimeChange.class);
        // Uses request code 0 and the same intent as setRepeatingAlarm, so both resolve to the
        // same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // Fires once, immediately, to TimeChange.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
    }

    public void setRepeatingAlarm()
    {
        //daily
        Intent intent = new Intent(getActivity(), TimeChange.class);
        // FLAG_CANCEL_CURRENT drops the previous PendingIntent, so rebuilding the view replaces
        // the alarm rather than adding one; because the first trigger is now, each call also posts
        // the notification at once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mainscreen, container,
				false);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        displayInterstitial();
		loadUI();
		clickListners();

		preffCheckRate = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// alarmManager must be set before setRepeatingAlarm, which uses it without a null check.
		alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		setRepeatingAlarm();

		return rootView;
	}

	private void clickListners() {
		rootView.setOnClickListener(this);
		image_cache.setOnClickListener(this);
		image_webbrowser.setOnClickListener(this);
		image_playstoreHis.setOnClickListener(this);
	}

	private void loadUI() {
		image_cache = (ImageView)rootView.findViewById(R.id.image_cache);
		image_webbrowser = (ImageView)rootView.findViewById(R.id.image_webBrowser);
		image_playstoreHis = (ImageView)rootView.findViewById(R.id.image_playstioreHistory);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId())
		{
		case R.id.image_webBrowser :
            displayInterstitial();
			// Replaces this screen and adds a back-stack entry, so back returns here.
			MainActivity.changeFragmentListener.changeFramgent(new BrowserFragment(),true);
			break;

		case R.id.image_cache :
            displayInterstitial();
			showProg(getActivity());
			break;

		case R.id.image_playstioreHistory :
            displayInterstitial();
			Toast.makeText(getActivity(), "Ram has been Clean", Toast.LENGTH_SHORT).show();
			break;
		}

	}

	private void showProg(Context con) {

		progressBar = new ProgressDialog(con);
		progressBar.setCancelable(true);
		progressBar.setMessage("Calculating ...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		// Overrides the setCancelable(true) above, so the user cannot dismiss the dialog.
		progressBar.setCancelable(false);
		progressBar.show();
		// reset progress bar status
		progressBarStatus = 0;
		try {
			new Thread(new Runnable() {
				public void run() {
					// With fileSize at 0, successive downloadFile calls yield 10, 20, 30, 40, 50,
					// 70, 80 and then 100, one per second, so the dialog runs about nine seconds
					// before clearCache; on a later run fileSize is already past 1000000, the
					// first call returns 100 and the loop ends after one round.
					while (progressBarStatus < 100) {

						// process some tasks
						progressBarStatus = downloadFile();

						// sleep 1 seconds, so that you can see the progress
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Update the progress bar
						progressBarbHandler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(progressBarStatus);
							}
						});
					}

					if (progressBarStatus >= 100) {

						// sleep 1 second, so that you can see the 100%
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						// clearCache, displayInterstitial and dismiss run on this worker thread;
						// the first two have their exceptions logged or dropped, so dismiss is
						// still reached.
						try
						{
							clearCache();
						}
						catch(Exception ex)
						{
							Log.e("", "" + ex.getStackTrace());
						}
						try {
							displayInterstitial();
						}catch (Exception e){
						}

						// close the progress bar dialog
						Thread.interrupted();
						progressBar.dismiss();
					}
				}
			}).start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Independent of the worker: the toast appears 5000 ms after the tap whether or not
		// clearing has finished.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(getActivity(), "Cache has cleaned.", 5000).show();
				} catch (Exception e) {
				}
			}
		}, 5000);

	}

	/**
	 * Counts fileSize upward and returns at fixed checkpoints: 100000 gives 10, 200000 gives 20
	 * and so on, with no checkpoint at 600000, so 50 jumps to 70. Past 1000000 the loop exits, and
	 * every later call returns 100.
	 */
	public int downloadFile() {
		while (fileSize <= 1000000) {
			fileSize++;
			if (fileSize == 100000) {
				return 10;
			} else if (fileSize == 200000) {
				return 20;
			} else if (fileSize == 300000) {
				return 30;
			}
			else if (fileSize == 400000) {
				return 40;
			} else if (fileSize == 500000) {
				return 50;
			} else if (fileSize == 700000) {
				return 70;
			}
			else if (fileSize == 800000) {
				return 80;
			}
		}
		return 100;
	}

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

	/*********************************************************************
	 * Frees storage through the hidden PackageManager method, which
	 * clears application caches
	 **************************************************************************/
	void clearCache() {
		// Created once and reused for every request.
		if (mClearCacheObserver == null) {
			mClearCacheObserver = new CachePackageDataObserver();
		}
		PackageManager mPM = getActivity().getPackageManager();
		@SuppressWarnings("rawtypes")
		Class[] classes = new Class[] { Long.TYPE, IPackageDataObserver.class };
		try {
			// Looked up on the runtime class by its (long, IPackageDataObserver) signature; if the
			// method is absent, NoSuchMethodException is printed and nothing else happens.
			Method mAddress = mPM.getClass().getMethod("freeStorageAndNotify", classes);
			// call this method
			try {
				mAddress.invoke(mPM, CACHE_APP, mClearCacheObserver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
	}


	/**
	 * Receives the completion callback but ignores it, so the outcome of the clear is never
	 * reported.
	 */
	private class CachePackageDataObserver extends
			android.content.pm.IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(final String packageName,
				final boolean succeeded) {

		}
	}

	/**
	 * Same synchronous int write as MainActivity's method, but through the hosting activity's
	 * context, so the fragment must be attached.
	 */
	public void SharedPrefDataCount(String tag, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(tag, value);
		editor.commit();

	}
}
