/*
 * Shows the bookmarked sections in a list, filters them as the user types, and opens a tapped
 * section in CrPCViewActivity. onCreate sets up a banner and an interstitial ad, opens the
 * CrPCSections database, and fills the list through loadBookmarks. The search listener then either
 * calls loadBookmarks again or runs its own LIKE query on the same open database. Each new cursor
 * is registered with startManagingCursor and wrapped in a fresh AlternatingRowAdapter. The
 * lifecycle overrides pause, resume and destroy the banner, and onDestroy also closes the database
 * helper.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CrPCBookmarkActivity extends android.support.v7.app.AppCompatActivity {
    
	private ListView listView;
	/**
	 * Cursor behind the list; each load or search assigns a new one and registers it with
	 * startManagingCursor.
	 */
	private Cursor cursor; 
	private CrPCSections database;
	private SearchView searchView;
	private AdView adView;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crpcbookmark);
		setTitle(getResources().getString(R.string.crpcshort_name) + " : " + getResources().getString(R.string.sbookmarks_name));
		
		adView = (AdView)findViewById(R.id.adViewCrPCBookmark);
		// The banner becomes visible only once an ad arrives; on failure it is set to GONE so it
		// takes no space in the layout.
		adView.setAdListener(new AdListener() {
			public final void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
			
			public final void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
			}
		});
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Create new interstitial ad
		interstitialAd = new InterstitialAd(this);
		// The ad unit id is set before the first loadAd call below.
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		// Load the ad and request here
		interstitialAd.loadAd(new AdRequest.Builder().build());
		
		// Set the ad listener to load the ads
		interstitialAd.setAdListener(new AdListener() {
			// A shown interstitial cannot be shown again, so a new one is requested as soon as it
			// closes, ready for the next tap.
			public final void onAdClosed() {
				// Reload the advertisement here 
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		
		listView = (ListView)findViewById(R.id.crpcbookmark_list);
		searchView = (SearchView)findViewById(R.id.search_crpcbookmark);
		// Keeps the search field expanded instead of collapsing it to an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getResources().getString(R.string.search_name));
		
		database = new CrPCSections(this);
		// The database must be open before loadBookmarks and the search listener, since both read
		// from it.
		database.openDatabase();
		loadBookmarks();
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				// Clearing the query restores the full bookmark list instead of running a search
				// with an empty pattern.
				if (newText.length() == 0) {
					loadBookmarks();
				} else {
					SQLiteDatabase cmactsDB = database.database;
					// Typing "theft" gives "%theft%", which matches any value containing it; the
					// same pattern is bound to all four placeholders.
					String pattern = "%" + newText + "%";
					// Aliasing sectionid to _id gives the adapter its required key and makes it
					// the id passed to onItemClick; only rows with bookmark=1 are searched.
					cursor = cmactsDB.query("crpcsections", new String[] { "sectionid as _id", "sectionname", "sectiontitle", "sectiondesc", "schaptername", "bookmark" }, "bookmark=1 AND (sectionname LIKE ? OR sectiontitle LIKE ? OR sectiondesc LIKE ? OR schaptername LIKE ?)", new String[] { pattern, pattern, pattern, pattern }, null, null, "sectionid COLLATE NOCASE ASC");
					startManagingCursor(cursor);
					String[] from = new String[] { "schaptername", "sectionname", "sectiontitle" };
					int[] to = new int[] { R.id.crpcbmchapter_name, R.id.crpcbmsection_name, R.id.crpcbmsection_title };
					AlternatingRowAdapter chapters = new AlternatingRowAdapter(CrPCBookmarkActivity.this, R.layout.crpcbookmark_row, cursor, from, to);
					listView.setAdapter(chapters);
				}
				// Returning false leaves the SearchView to do its default handling.
				return false;
			}

			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			// id is the _id value of the tapped row, which is the sectionid, sent as a long extra.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ad is shown only if it has finished loading; the section screen opens either
				// way.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				
				Intent viewSection = new Intent(CrPCBookmarkActivity.this, CrPCViewActivity.class);
				viewSection.putExtra("crpcviewid", id);
				CrPCBookmarkActivity.this.startActivity(viewSection);
			}
		});
	}
	
	private void loadBookmarks() {
		cursor = database.getBookmarkedSections();
		startManagingCursor(cursor);
		String[] from = new String[] { "schaptername", "sectionname", "sectiontitle" };
		int[] to = new int[] { R.id.crpcbmchapter_name, R.id.crpcbmsection_name, R.id.crpcbmsection_title };
		AlternatingRowAdapter chapters = new AlternatingRowAdapter(CrPCBookmarkActivity.this, R.layout.crpcbookmark_row, cursor, from, to);
		listView.setAdapter(chapters);
	}
	
    /**
     * Releases the banner, then closes the database helper, before the activity's own teardown.
     */
    public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (database != null) {
			database.helper.close();
		}
        super.onDestroy();
    }

    public void onPause() {
    	if (adView != null) {
    		adView.pause();
    	}
    	super.onPause();
    }

    public void onResume() {
    	super.onResume();
    	if (adView != null) {
    		adView.resume();
    	}
    }
}
