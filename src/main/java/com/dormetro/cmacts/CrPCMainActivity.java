/*
 * Lists chapters from the crpcchapters table, filters them as the user types, and opens a tapped
 * chapter. Chapter id 1 goes to FirstScheduleActivity, and any other chapter goes to
 * CrPCSectionActivity with its name. onCreate sets up banner and interstitial ads and connects
 * CrPCChapters to a writable database by hand. It then opens SettingsStore and fills the list
 * through loadChapters. The search listener and the item click both query chapterDatabase.database
 * directly, so that field must be set before either of them runs. The options menu leads to
 * CrPCBookmarkActivity, and onDestroy closes both database helpers.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CrPCMainActivity extends android.support.v7.app.AppCompatActivity {

	private Cursor chapterCursor;
	/**
	 * Holds the single row fetched for the tapped chapter, used to read its name.
	 */
	private Cursor selectedChapterCursor;
	private CrPCChapters chapterDatabase;
	/**
	 * Only opened in onCreate and closed in onDestroy; this class reads nothing from it.
	 */
	private SettingsStore settingsDatabase;
	private ListView listView;
	private SearchView searchView;
	private AdView adView;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crpcmain);
		
		adView = (AdView)findViewById(R.id.adViewCrPCMain);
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
        	// An interstitial can be shown only once, so a new one is requested as soon as it
        	// closes.
        	public final void onAdClosed() {
        		// Reload the advertisement here 
        		interstitialAd.loadAd(new AdRequest.Builder().build());
        	}
        });
        
		listView = (ListView)findViewById(R.id.crpcchapter_list);
		searchView = (SearchView)findViewById(R.id.search_crpcchapter);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getResources().getString(R.string.search_name));
				
		chapterDatabase = new CrPCChapters(this);
		// The helper is assigned before getWritableDatabase is called on it; onDestroy later
		// closes this same helper.
		chapterDatabase.helper = new CmaDatabaseHelper(chapterDatabase.context);
		chapterDatabase.database = chapterDatabase.helper.getWritableDatabase();
		settingsDatabase = new SettingsStore(this);
		settingsDatabase.openDatabase();
		loadChapters();
	       
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        	public boolean onQueryTextChange(String newText) {
				// An empty query restores the full chapter list through loadChapters.
				if (newText.length() == 0) {
					loadChapters();
				} else {
					SQLiteDatabase cmactsDB = chapterDatabase.database;
					String pattern = "%" + newText + "%";
					// Typing "arrest" binds "%arrest%" to all four placeholders. The extra column
					// is searched too, though it is not shown in the rows.
					chapterCursor = cmactsDB.query("crpcchapters", new String[] { "chapterid as _id", "chaptername", "chaptertitle", "chapterdesc", "extra" }, "chaptername LIKE ? OR chaptertitle LIKE ? OR chapterdesc LIKE ? OR extra LIKE ?", new String[] { pattern, pattern, pattern, pattern }, null, null, "chapterid COLLATE NOCASE ASC");
					// The managed cursor is tied to the activity lifecycle, so it is not closed by
					// hand when replaced.
					startManagingCursor(chapterCursor);
					
					String[] from = new String[] { "chaptername", "chapterdesc", "chaptertitle" };
					int[] to = new int[] { R.id.crpcchapter_name, R.id.crpcchapter_desc, R.id.crpcchapter_title };
					AlternatingRowAdapter chapters = new AlternatingRowAdapter(CrPCMainActivity.this, R.layout.crpcmain_row, chapterCursor, from, to);
					listView.setAdapter(chapters);				
				}
				return false; 
			}

			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SQLiteDatabase cmactsDB = chapterDatabase.database;
				// id is the chapterid, because the list queries alias it to _id; it is appended as
				// a number to select that one row.
				selectedChapterCursor = cmactsDB.query(true, "crpcchapters", 
											new String[]{ "chaptername", "chaptertitle", "chapterdesc", "extra" }, 
											"chapterid=" + id, null, null, null, null, null);
				if (selectedChapterCursor != null) {
					// Moves onto the matched row so getString below reads it.
					selectedChapterCursor.moveToFirst();
				}
				startManagingCursor(selectedChapterCursor);
				
				Intent nextScreen;
				// Only chapter 1 shows the interstitial and skips the section list. Other chapters
				// pass their chaptername as "crpcschname", which CrPCSectionActivity uses as its
				// title and query filter.
				if (id == 1) {
					showInterstitial();
					nextScreen = new Intent(CrPCMainActivity.this, FirstScheduleActivity.class);
				} else {
					nextScreen = new Intent(CrPCMainActivity.this, CrPCSectionActivity.class);
					nextScreen.putExtra("crpcschname", selectedChapterCursor.getString(selectedChapterCursor.getColumnIndexOrThrow("chaptername")));
				}
				CrPCMainActivity.this.startActivity(nextScreen);
			}
		});
	}

	private void loadChapters() {
		chapterCursor = chapterDatabase.getChapters();
		startManagingCursor(chapterCursor);
		
		String[] from = new String[] { "chaptername", "chapterdesc", "chaptertitle" };
		int[] to = new int[] { R.id.crpcchapter_name, R.id.crpcchapter_desc, R.id.crpcchapter_title };
		AlternatingRowAdapter chapters = new AlternatingRowAdapter(CrPCMainActivity.this, R.layout.crpcmain_row, chapterCursor, from, to);
		listView.setAdapter(chapters);
	}
	
	/**
	 * Shows the interstitial only when it has finished loading, so a tap never waits for an ad.
	 */
	private void showInterstitial() {
		// Show the ad if it's ready.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mainmenu = getMenuInflater();
		mainmenu.inflate(R.menu.bmarkmenu, menu);
		// Returning true makes the inflated bookmark menu visible.
		return true;
	}
	
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	// Shows the interstitial if it is ready, then opens the bookmark list. Every item,
        	// including this one, ends up in the superclass handling.
        	case R.id.bookmarkmenu:
        		showInterstitial();
        		Intent bookmarkScreen = new Intent(CrPCMainActivity.this, CrPCBookmarkActivity.class);
        		CrPCMainActivity.this.startActivity(bookmarkScreen);
        	default:
        		break;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases the banner and closes both database helpers before the activity's own teardown.
     */
    public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (chapterDatabase != null) {
			chapterDatabase.helper.close();
		}
		if (settingsDatabase != null) {
			settingsDatabase.helper.close();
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
