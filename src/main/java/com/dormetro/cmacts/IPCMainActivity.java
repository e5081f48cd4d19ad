/*
 * Shows the list of chapters from the ipcchapters table, filters it as the user types, and opens
 * the section list for a tapped chapter. onCreate sets up a banner ad and a reusable interstitial,
 * opens the chapter and settings stores, and fills the list through loadChapters before wiring the
 * search and click listeners. Every list refresh swaps a new cursor and a new
 * AlternatingRowAdapter onto the same ListView, and each cursor is handed to the activity to
 * manage. The settings store is only opened here and closed again in onDestroy.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class IPCMainActivity extends android.support.v7.app.AppCompatActivity {

    private SearchView searchView;
    private IPCChapters chapterDb;
    private SettingsStore settingsDb;
    private Cursor chapterCursor;
    private Cursor selectedChapterCursor;
    private ListView chapterList;
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    private void loadChapters() {
//	Get Chapters List
	chapterCursor = chapterDb.getChapters();
	// Managed cursors follow the activity's lifecycle, so this one is closed with the activity
	// without an explicit close here.
	startManagingCursor(chapterCursor);
//	Cursor Adapter
	String[] from = new String[] { "chaptername", "chapterdesc", "chaptertitle" };
	int[] to = new int[] { R.id.ipcchapter_name, R.id.ipcchapter_desc, R.id.ipcchapter_title };
	AlternatingRowAdapter adapter = new AlternatingRowAdapter(this,
		R.layout.ipcmain_row, chapterCursor, from, to);
	chapterList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ipcmain);
//	Ad
	adView = (AdView) findViewById(R.id.adViewIPCMain);
	// The banner stays hidden if loading fails and becomes visible once an ad arrives.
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
	// A new interstitial is requested each time one is closed, so one can be ready for the next
	// bookmark menu tap.
	interstitialAd.setAdListener(new AdListener() {
	    @Override
	    public void onAdClosed() {
	    	interstitialAd.loadAd(new AdRequest.Builder().build());
	    }
	});
//	Widgets
	chapterList = (ListView) findViewById(R.id.ipcchapter_list);
	searchView = (SearchView) findViewById(R.id.search_ipcchapter);
	searchView.setIconifiedByDefault(false);
	searchView.setQueryHint(getResources().getString(R.string.search_name));
//	Open Chapters Database
	chapterDb = new IPCChapters(this);
	// The helper and database are set on the store directly; both must be in place before
	// loadChapters, which reads through chapterDb.
	chapterDb.helper = new CmaDatabaseHelper(chapterDb.context);
	chapterDb.database = chapterDb.helper.getWritableDatabase();
	settingsDb = new SettingsStore(this);
	settingsDb.openDatabase();
	loadChapters();
//	Search Chapters
	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	    @Override
	    public boolean onQueryTextChange(String newText) {
	    	// Clearing the box restores the full list instead of running a LIKE with an empty
	    	// pattern.
	    	if (newText.length() == 0) {
	    		loadChapters();
	    	} else {
				// The typed text is wrapped in wildcards, so typing theft becomes %theft% and
				// matches any row whose name, title, description or extra contains it.
				String likeText = "%" + newText + "%";
				// chapterid is renamed _id, the column cursor adapters take row ids from;
				// onItemClick then looks the chapter up by that id.
				chapterCursor = chapterDb.database.query("ipcchapters",
					new String[] { "chapterid as _id", "chaptername", "chaptertitle", "chapterdesc", "extra" },
					"chaptername LIKE ? OR chaptertitle LIKE ? OR chapterdesc LIKE ? OR extra LIKE ?",
					new String[] { likeText, likeText, likeText, likeText }, null, null,
					"chapterid COLLATE NOCASE ASC");
				startManagingCursor(chapterCursor);
				String[] from = new String[] { "chaptername", "chapterdesc", "chaptertitle" };
				int[] to = new int[] { R.id.ipcchapter_name, R.id.ipcchapter_desc,
					R.id.ipcchapter_title };
				AlternatingRowAdapter adapter = new AlternatingRowAdapter(IPCMainActivity.this,
					R.layout.ipcmain_row, chapterCursor, from, to);
				chapterList.setAdapter(adapter);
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
	chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			// Looks the tapped chapter up again by id and passes only its chaptername on; the
			// section screen filters its list by that name.
			selectedChapterCursor = chapterDb.database.query(true, "ipcchapters", new String[] { "chaptername",
					"chaptertitle", "chapterdesc", "extra" }, "chapterid=" + id, null, null, null, null, null);
	    	if (selectedChapterCursor != null) {
	    		selectedChapterCursor.moveToFirst();
	    	}
	    	startManagingCursor(selectedChapterCursor);
	    	Intent ipcSectionIntent = new Intent(IPCMainActivity.this, IPCSectionActivity.class);
	    	ipcSectionIntent.putExtra("ipcschname", selectedChapterCursor.getString(selectedChapterCursor
	    	    .getColumnIndexOrThrow("chaptername")));
	    	startActivity(ipcSectionIntent);
	    }
	});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
//	Menu
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.bmarkmenu, menu);
	return true;
    }

    @Override
    public void onDestroy() {
	// The banner is released and both stores' helpers are closed before the activity is torn down.
	if (adView != null) {
		adView.destroy();
	}
	if (chapterDb != null) {
		chapterDb.helper.close();
	}
	if (settingsDb != null) {
	    settingsDb.helper.close();
	}
	super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The interstitial is shown only if one has finished loading; the bookmark screen opens
    	// either way.
    	if (item.getItemId() == R.id.bookmarkmenu) {
    		if (interstitialAd.isLoaded()) {
    			interstitialAd.show();
    		}
    		Intent favoritesIntent = new Intent(this, IPCBookmarkActivity.class);
    		startActivity(favoritesIntent);
    	}
    	return super.onOptionsItemSelected(item);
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
