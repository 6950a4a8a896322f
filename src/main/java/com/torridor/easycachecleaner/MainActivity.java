/*
 * Hosts the app's screens in one fragment container and, on each fresh launch, counts launches in
 * the default SharedPreferences to decide whether to offer a rating or a share prompt. onCreate
 * publishes the activity through the static changeFragmentListener so fragments can ask for a
 * screen change, which replaceFragment carries out; the first screen is put in with addFragment.
 * Each prompt dialog writes a flag through SharedPrefDataCount when its main button is pressed,
 * and a stored flag of 1 stops that prompt on later launches.
 */
package com.torridor.easycachecleaner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.torridor.easycachecleaner.fragments.MainScreenFragment;
import com.torridor.easycachecleaner.listener.ChangeFragmentListener;

public class MainActivity extends FragmentActivity implements ChangeFragmentListener {

	Fragment currentFragment;
	/**
	 * Static so fragments can reach the activity without holding a reference; it is reassigned on
	 * every onCreate, including after rotation, so it points at the newest instance.
	 */
	public static ChangeFragmentListener changeFragmentListener;
    int count=0;
	private SharedPreferences preffCheckRate;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		changeFragmentListener = this;
		// A rotation restores the screens and is no new launch.
		if (savedInstanceState != null) return;



		preffCheckRate = PreferenceManager.getDefaultSharedPreferences(this);
		// The counter is read, incremented and written back at once, so the stored value equals
		// the number of fresh launches; the first launch stores 1.
		count = preffCheckRate.getInt("count", 0);
		count=count+1;
		SharedPrefDataCount("count", count);
		int rateCheck = preffCheckRate.getInt("purchase",0);
		int share = preffCheckRate.getInt("purchase_share",0);

		// Even launches offer the rating prompt and every fifth launch the share prompt: launch 4
		// shows only the rate dialog, launch 5 only the share dialog, and launch 10 both, the
		// share dialog opening after the rate dialog.
		if (count % 2 == 0) {
			if(rateCheck!=1)
			{
				rateApp(this);
			}
		}
		if (count % 5 == 0) {
			if(share!=1)
			{
				shareApp(this);
			}
		}

		// Added with a back-stack entry, so the first back press pops it and onBackPressed then
		// finds an empty stack and finishes.
		addFragment(new MainScreenFragment(),true);
	}




	/**
	 * Replaces whatever is in fragment_view. Screen changes requested through the listener arrive
	 * here.
	 */
	private void replaceFragment(Fragment fragment, boolean addToBackStack) {

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();

		if(addToBackStack)ft.addToBackStack(null);
		currentFragment = fragment;
		ft.replace(R.id.fragment_view, currentFragment).commitAllowingStateLoss();



	}

	public void addFragment(Fragment fragment,boolean addToBackStack)
	{
		FragmentManager mngr = getSupportFragmentManager();
		FragmentTransaction ft = mngr.beginTransaction();
		if (addToBackStack)
			ft.addToBackStack(null);

		currentFragment = fragment;
		ft.add(R.id.fragment_view, currentFragment).commitAllowingStateLoss();
		// Runs the add at once so the fragment exists before onCreate returns rather than on a
		// later main-loop pass.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void changeFramgent(Fragment fragment, boolean addToBackStack) {
		replaceFragment(fragment, addToBackStack);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Without this, popping the last entry would leave the activity open with an empty
		// container.
		if(getSupportFragmentManager().getBackStackEntryCount()==0)
			finish();

	}

	public void rateApp(Context con) {
		try {
			final Dialog myDialog = new Dialog(con,android.R.style.Theme_Translucent_NoTitleBar);
			myDialog.setContentView(R.layout.popuprate);


			// This runs on a dialog that was never shown; its own try keeps any failure here from
			// blocking the show below.
			try {
				myDialog.cancel();
				myDialog.dismiss();
			} catch (Exception ex) {}

			// A failed show returns before any button is wired.
			try {
				myDialog.show();
			} catch (Exception ex) {return;}

			try {
				ImageView btn_rate=(ImageView) myDialog.findViewById(R.id.btn_rate);
				ImageView btn_notNow=(ImageView) myDialog.findViewById(R.id.not_now);

				btn_rate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores purchase=1 before leaving so onCreate stops offering the rating,
						// then opens the store listing and closes this activity.
						SharedPrefDataCount("purchase", 1);
						String url = "https://play.google.com/store/apps/details?id=com.torridor.easycachecleaner";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						finish();
						myDialog.dismiss();
						myDialog.cancel();
					}
				});

				btn_notNow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						myDialog.cancel();
					}
				});
			} catch (Exception ex) {
				ex.getStackTrace();
			}


		} catch (Exception ex) {
			ex.getStackTrace();
		}

	}

	public void shareApp(Context con) {
		try {
			final Dialog myDialog = new Dialog(con,android.R.style.Theme_Translucent_NoTitleBar);
			myDialog.setContentView(R.layout.popup_share);

			try {
				myDialog.cancel();
				myDialog.dismiss();
			} catch (Exception ex) {

			}

			try {
				myDialog.show();
			} catch (Exception ex) {
				return;
			}

			try {
				// popup_share reuses the btn_rate and not_now ids, so the same lookups serve both
				// layouts.
				ImageView btn_rate=(ImageView) myDialog.findViewById(R.id.btn_rate);
				ImageView btn_notNow=(ImageView) myDialog.findViewById(R.id.not_now);

				btn_rate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stores purchase_share=1 so the five-launch share prompt stops, then
						// offers the link through the system chooser; the activity stays open.
						SharedPrefDataCount("purchase_share", 1);

						String message = "https://play.google.com/store/apps/details?id=com.torridor.easycachecleaner";

						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, message);
						startActivity(Intent.createChooser(intent, "Share with"));

						myDialog.dismiss();
						myDialog.cancel();
					}
				});

				btn_notNow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						myDialog.cancel();
					}
				});
			} catch (Exception ex) {
				ex.getStackTrace();
			}

		} catch (Exception ex) {
			ex.getStackTrace();
		}

	}

	/**
	 * Writes one int to the default preferences with commit, which saves synchronously, so the
	 * value is stored before the caller goes on.
	 */
	public void SharedPrefDataCount(String tag, int value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(tag, value);
		editor.commit();

	}
}
