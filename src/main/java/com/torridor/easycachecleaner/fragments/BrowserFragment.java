/*
 * Shows checkboxes for clearing browser history and searches, browser bookmarks, the call log and
 * Play Store search suggestions, and on a tap of image_webBrowser performs each checked deletion
 * through the matching content provider or system API. Each deletion sits in its own try, so one
 * failure does not stop the others. An interstitial ad is created with the view and shown through
 * displayInterstitial once it has finished loading.
 */
package com.torridor.easycachecleaner.fragments;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.CallLog;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torridor.easycachecleaner.R;

public class BrowserFragment extends Fragment implements View.OnClickListener {

	View rootView;

	CheckBox checkHistory,checkBookmarks,checkPlayStore,callCallLogHistory;
	ImageView image_webBrowser;
    private InterstitialAd interstitial;


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_browserhistory,
				container, false);
		loadUI();
		// clickListners must follow loadUI, since it uses the views loadUI found.
		clickListners();

        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Called right after loadAd; if the ad is not ready yet this only sends another request.
        displayInterstitial();

        return rootView;
	}

	private void clickListners() {
		rootView.setOnClickListener(this);
		image_webBrowser.setOnClickListener(this);

	}

	private void loadUI() {
		checkHistory = (CheckBox)rootView.findViewById(R.id.historyCheckBox);
		checkBookmarks = (CheckBox)rootView.findViewById(R.id.bookmarks_historyCheckBox);
		checkPlayStore = (CheckBox)rootView.findViewById(R.id.playstore_historyCheckBox);
		callCallLogHistory = (CheckBox)rootView.findViewById(R.id.calllog_historyCheckBox);
		image_webBrowser = (ImageView)rootView.findViewById(R.id.image_webBrowser);
	}

	@Override
	public void onClick(View v) {

		// The root view also routes clicks here, but only image_webBrowser has a case, so other
		// clicks do nothing.
		switch(v.getId())
		{
		case R.id.image_webBrowser :
			try
			{
                displayInterstitial();
				if(checkBookmarks.isChecked())
				{
					deleteBookMarks();
					((ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.google.android.browser");
					Toast.makeText(getActivity(), "Bookmarks deleted.", Toast.LENGTH_SHORT).show();
				}

			}
			catch(Exception ex)
			{
				ex.getStackTrace();
			}

			try
			{
				if(checkHistory.isChecked())
				{
					Browser.clearHistory(getActivity().getContentResolver());
					Browser.clearSearches(getActivity().getContentResolver());
					((ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.google.android.browser");
					Toast.makeText(getActivity(), "Browser search history deleted.", Toast.LENGTH_SHORT).show();
				}

			}
			catch(Exception ex)
			{
				ex.getStackTrace();
			}

			try
			{
				if(callCallLogHistory.isChecked())
				{
					// A null selection deletes every row of the call log, not only chosen entries.
					getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
					Toast.makeText(getActivity(), "Call Logs deleted", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception ex)
			{
				ex.getStackTrace();
			}

			try
			{
				if(checkPlayStore.isChecked()) isHistoryMarket(getActivity());
				// The bookmark cursor is opened only to log its string form and is closed straight
				// after.
				Cursor bookmarks=Browser.getAllBookmarks(getActivity().getContentResolver());
			  String all=String.valueOf(bookmarks);
				if(bookmarks!=null) bookmarks.close();
				Log.e("",all+"");
				// Three boxes are unchecked after the deletions; checkPlayStore keeps its state.
				checkHistory.setChecked(false);
				callCallLogHistory.setChecked(false);
				checkBookmarks.setChecked(false);
			}
			catch(Exception ex)
			{
				ex.getStackTrace();
			}
			break;

		}

	}

	/**
	 * Queries the rows flagged as bookmarks and moves to the first, then deletes every row under
	 * BOOKMARKS_URI, since the delete has no selection. Only IllegalStateException is caught here;
	 * anything else reaches onClick's try, and the cursor is closed either way.
	 */
	public void deleteBookMarks()
	{
		ContentResolver cr = getActivity().getContentResolver();
		Cursor c = null;
		try{
			c = cr.query(Browser.BOOKMARKS_URI,
					new String[] {android.provider.BaseColumns._ID,
							Browser.BookmarkColumns.BOOKMARK, Browser.BookmarkColumns.VISITS},
							Browser.BookmarkColumns.BOOKMARK + " != 0" , null, null);
			c.moveToFirst();
			cr.delete(Browser.BOOKMARKS_URI, null, null);
		}
		catch (IllegalStateException ex){
			ex.printStackTrace();
		}
		finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Clears the recent-search suggestions stored under the Play Store's suggestions authority;
	 * returns true only when clearHistory completes, and false for a null context or any
	 * exception.
	 */
	public boolean isHistoryMarket(Context context) {
		boolean success = false;
		if (context != null) {

			try {

				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
						"com.google.android.finsky.RecentSuggestionsProvider", 1);

				suggestions.clearHistory();


				success = true;
			} catch (Exception e) {
			}
		}

		return success;
	}
    /**
     * Shows the ad only once it is loaded; otherwise it starts a new load, so an early call shows
     * nothing and a later call can show it.
     */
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
}
