/*
 * Lists the sections of one chapter, named by the "crpcschname" extra. It filters them as the user
 * types and opens a tapped section in CrPCViewActivity. onCreate reads the chapter name first,
 * because the title and every query depend on it. It then sets up ads, opens CrPCSections and
 * fills the list through loadSections. The search listener queries the same open database itself.
 * It keeps only rows of this chapter whose section name, title or description contain the typed
 * text. The lifecycle overrides pause, resume and destroy the banner, and onDestroy closes the
 * database helper.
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

public class CrPCSectionActivity extends android.support.v7.app.AppCompatActivity {
    
	private ListView listView;
	private Cursor cursor;
	/**
	 * Stays null when the intent has no extras; the title then shows the text "null".
	 */
	private String chapterName;
	private CrPCSections database;
	private SearchView searchView;
	private AdView adView;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crpcsection);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Read before setTitle and before any query, since both use it.
			chapterName = bundle.getString("crpcschname");
		}
		setTitle(getResources().getString(R.string.crpcshort_name) + " : " + chapterName);	
		
		adView = (AdView)findViewById(R.id.adViewCrPCSection);
		adView.setAdListener(new AdListener() {
			// The banner is shown only after an ad loads and hidden with GONE if loading fails.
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
			// The closed interstitial is used up, so a new one is requested for the next tap.
			public final void onAdClosed() {
				// Reload the advertisement here 
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		
		listView = (ListView)findViewById(R.id.crpcsection_list);
		searchView = (SearchView)findViewById(R.id.search_crpcsection);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getResources().getString(R.string.search_name));
				
		database = new CrPCSections(this);
		database.openDatabase();
		// Needs both chapterName and the opened database, which is why it comes after them.
		loadSections();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				// Clearing the query shows every section of the chapter again through
				// loadSections.
				if (newText.length() == 0) {
					loadSections();
				} else {
					SQLiteDatabase cmactsDB = database.database;
					// Typing "bail" gives "%bail%", which is bound to the last three placeholders.
					String pattern = "%" + newText + "%";
					// The chapter name is bound without wildcards, so it must match schaptername
					// in full. String.valueOf turns a null name into the text "null". The
					// sectionid is aliased to _id for the adapter and the click id.
					cursor = cmactsDB.query("crpcsections", new String[] { "sectionid as _id", "sectionname", "sectiontitle", "sectiondesc", "schaptername", "bookmark" }, "schaptername LIKE ? AND (sectionname LIKE ? OR sectiontitle LIKE ? OR sectiondesc LIKE ?)", new String[] { String.valueOf(chapterName), pattern, pattern, pattern }, null, null, "sectionid COLLATE NOCASE ASC");
					startManagingCursor(cursor);
					String[] from = new String[] { "sectionname", "sectiontitle" };
					int[] to = new int[] { R.id.crpcsection_name, R.id.crpcsection_title };
					AlternatingRowAdapter sections = new AlternatingRowAdapter(CrPCSectionActivity.this, R.layout.crpcsection_row, cursor, from, to);
					listView.setAdapter(sections);
				}
				// Returning false keeps the SearchView's default handling.
				return false;
			}

			public boolean onQueryTextSubmit(String query) {
				return false;
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			// id is the sectionid of the tapped row and is passed on as the "crpcviewid" extra.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ad is shown only if loaded; the section opens regardless.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				
				Intent viewSection = new Intent(CrPCSectionActivity.this, CrPCViewActivity.class);
				viewSection.putExtra("crpcviewid", id);
				CrPCSectionActivity.this.startActivity(viewSection);
			}
		});
	}
	
	/**
	 * Rebuilds the list from all sections of chapterName, replacing any filtered adapter.
	 */
	private void loadSections() {
		// Get the sections of the chapter
		cursor = database.getSectionsByChapter(chapterName);
		startManagingCursor(cursor);
		// Set up our adapter
		String[] from = new String[] { "sectionname", "sectiontitle" };
		int[] to = new int[] { R.id.crpcsection_name, R.id.crpcsection_title };
		AlternatingRowAdapter sections = new AlternatingRowAdapter(CrPCSectionActivity.this, R.layout.crpcsection_row, cursor, from, to);
		listView.setAdapter(sections);
	}
	
    /**
     * Releases the banner and closes the database helper before the activity's own teardown.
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
