/*
 * Lists the sections belonging to the chapter whose name arrives in the ipcschname extra, filters
 * them as the user types, and opens the viewer for a tapped section. onCreate reads the chapter
 * name first, because loadSections, the title and the search query all depend on it, then sets up
 * the ads, opens the section store and fills the list. A tap passes the row's id on as ipcviewid,
 * which the view screen reads as its section id.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class IPCSectionActivity extends android.support.v7.app.AppCompatActivity {

    private SearchView searchView;
    private IPCSections sectionDb;
    private Cursor sectionCursor;
    private ListView sectionList;
    private String chapterName;
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    private void loadSections() {
//	Get Sections List
	sectionCursor = sectionDb.getSectionsByChapter(chapterName);
	startManagingCursor(sectionCursor);
//	Cursor Adapter
	String[] from = new String[] { "sectionname", "sectiontitle" };
	int[] to = new int[] { R.id.ipcsection_name, R.id.ipcsection_title };
	AlternatingRowAdapter adapter = new AlternatingRowAdapter(this,
		R.layout.ipcsection_row, sectionCursor, from, to);
	sectionList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ipcsection);
//	Get Intent
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		chapterName = extras.getString("ipcschname");
	}
	setTitle(getResources().getString(R.string.ipcshort_name) + " : " + chapterName);
//	Ad
	adView = (AdView) findViewById(R.id.adViewIPCSection);
	// The banner stays hidden on a failed load and is shown once an ad arrives.
	adView.setAdListener(new AdListener() {
	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	    	adView.setVisibility(View.GONE);
	    }

	    @Override
	    public void onAdLoaded() {
	    	adView.setVisibility(View.VISIBLE);
	    }
	});
	adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
//	Interstitial Ad
	interstitialAd = new InterstitialAd(this);
	interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	interstitialAd.loadAd(new AdRequest.Builder().build());
	// Each closed interstitial triggers a fresh request so the next tap can show one.
	interstitialAd.setAdListener(new AdListener() {
	    @Override
	    public void onAdClosed() {
	    	interstitialAd.loadAd(new AdRequest.Builder().build());
	    }
	});
//	Widgets
	sectionList = (ListView) findViewById(R.id.ipcsection_list);
	searchView = (SearchView) findViewById(R.id.search_ipcsection);
	searchView.setIconifiedByDefault(false);
	searchView.setQueryHint(getResources().getString(R.string.search_name));
	sectionDb = new IPCSections(this);
	// The store must be open before loadSections, which queries through sectionDb.
	sectionDb.openDatabase();
	loadSections();
//	Search Sections
	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	    @Override
	    public boolean onQueryTextChange(String newText) {
	    	// An empty box reloads the chapter's full section list.
	    	if (newText.length() == 0) {
	    		loadSections();
	    	} else {
				String likeText = "%" + newText + "%";
				// Only the typed text gets wildcards; the chapter name is passed as-is, so
				// schaptername LIKE matches that chapter alone, ignoring ASCII case, while name,
				// title and description are searched for the text anywhere. sectionid is renamed
				// _id so rows carry the section id.
				sectionCursor = sectionDb.database.query("ipcsections", new String[] { "sectionid as _id",
					"sectionname", "sectiontitle", "sectiondesc", "schaptername", "bookmark" },
					"schaptername LIKE ? AND (sectionname LIKE ? OR sectiontitle LIKE ? OR sectiondesc LIKE ?)",
					new String[] { String.valueOf(chapterName), likeText, likeText, likeText }, null, null,
					"sectionid COLLATE NOCASE ASC");
				startManagingCursor(sectionCursor);
				String[] from = new String[] { "sectionname", "sectiontitle" };
				int[] to = new int[] { R.id.ipcsection_name, R.id.ipcsection_title };
				AlternatingRowAdapter adapter = new AlternatingRowAdapter(IPCSectionActivity.this,
					R.layout.ipcsection_row, sectionCursor, from, to);
				sectionList.setAdapter(adapter);
			}
	    	// Returning false leaves the SearchView's default handling in place.
	    	return false;
	    }

	    @Override
	    public boolean onQueryTextSubmit(String query) {
	    	return false;
	    }
	});
//	List Clicked
	sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
	    	// The interstitial, if loaded, is shown first; the viewer starts regardless.
	    	if (interstitialAd.isLoaded()) {
	    		interstitialAd.show();
	    	}
	    	Intent sectionIntent = new Intent(IPCSectionActivity.this, IPCViewActivity.class);
	    	// id is put as a long, so the viewer has to read it with getLong.
	    	sectionIntent.putExtra("ipcviewid", id);
	    	startActivity(sectionIntent);
	    }
	});
    }

    @Override
    public void onDestroy() {
	// The banner is destroyed and the section store's helper closed before the activity ends.
	if (adView != null) {
		adView.destroy();
	}
	if (sectionDb != null) {
		sectionDb.helper.close();
	}
	super.onDestroy();
    }

    @Override
    public void onPause() {
	if (adView != null) {
		adView.pause();
	}
	super.onPause();
    }

    @Override
    public void onResume() {
	super.onResume();
	if (adView != null) {
		adView.resume();
	}
    }

}
