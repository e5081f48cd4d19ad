/*
 * Lists the chapters of the IEA database with a live text filter, opens the sections of a tapped
 * chapter, and offers a bookmarks screen from the menu. loadChapters shows every chapter. A
 * non-empty query swaps in a LIKE search across name, title, description and the extra column. A
 * tap looks the chapter up again by its _id to fetch its name, which IEASectionActivity receives
 * as the "ieaschname" extra. A settings store is opened and closed with the activity, and ads
 * follow the lifecycle.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class IEAMainActivity extends AppCompatActivity {
	private IEAChapters chapterDb;
	private SettingsStore settingsDb;
	private Cursor chapterCursor;
	private Cursor selectedChapterCursor;
	private ListView chapterList;
	private SearchView searchView;
	private AdRequest adRequest;
	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * Binds chaptername, chapterdesc and chaptertitle to the name, description and title views;
	 * each call builds a new cursor and adapter.
	 */
	private void loadChapters() {
		chapterCursor = chapterDb.getChapters();
		startManagingCursor(chapterCursor);
		String[] from = new String[] { "chaptername", "chapterdesc",
				"chaptertitle" };
		int[] to = new int[] { R.id.ieachapter_name, R.id.ieachapter_desc,
				R.id.ieachapter_title };
		AlternatingRowAdapter adapter = new AlternatingRowAdapter(this,
				R.layout.ieamain_row, chapterCursor, from, to);
		chapterList.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ieamain);
		adView = (AdView) findViewById(R.id.adViewIEAMain);
		adView.setAdListener(new AdListener() {
			@Override
			public final void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public final void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
			}
		});
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public final void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		chapterList = (ListView) findViewById(R.id.ieachapter_list);
		searchView = (SearchView) findViewById(R.id.search_ieachapter);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getResources().getString(R.string.search_name));
		chapterDb = new IEAChapters(this);
		// Open the chapters database through its helper
		chapterDb.helper = new CmaDatabaseHelper(chapterDb.context);
		// database must be set before loadChapters and the search and click handlers run, since
		// they all query it directly.
		chapterDb.database = chapterDb.helper.getWritableDatabase();
		settingsDb = new SettingsStore(this);
		settingsDb.openDatabase();
		loadChapters();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public final boolean onQueryTextChange(String query) {
				// An empty query brings back the full chapter list.
				if (query.length() == 0) {
					loadChapters();
				} else {
					// The same wildcard pattern fills all four placeholders, so text found in any
					// one of the four columns selects the chapter.
					String pattern = "%" + query + "%";
					// chapterid is aliased as _id for the adapter, and that value comes back as
					// the id in the click handler.
					chapterCursor = chapterDb.database.query(
							"ieachapters",
							new String[] { "chapterid as _id", "chaptername",
									"chaptertitle", "chapterdesc", "extra" },
							"chaptername" + " LIKE ? OR "
									+ "chaptertitle" + " LIKE ? OR "
									+ "chapterdesc" + " LIKE ? OR "
									+ "extra" + " LIKE ?",
							new String[] { pattern, pattern, pattern, pattern },
							null, null,
							"chapterid COLLATE NOCASE ASC");
					startManagingCursor(chapterCursor);
					String[] from = new String[] { "chaptername", "chapterdesc",
							"chaptertitle" };
					int[] to = new int[] { R.id.ieachapter_name,
							R.id.ieachapter_desc, R.id.ieachapter_title };
					AlternatingRowAdapter adapter = new AlternatingRowAdapter(
							IEAMainActivity.this, R.layout.ieamain_row,
							chapterCursor, from, to);
					chapterList.setAdapter(adapter);
				}
				return false;
			}

			@Override
			public final boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Distinct query for the row whose chapterid equals the clicked id; its
				// chaptername is read after moving to the first row.
				selectedChapterCursor = chapterDb.database.query(true,
						"ieachapters", new String[] { "chaptername",
								"chaptertitle", "chapterdesc", "extra" },
						"chapterid=" + String.valueOf(id), null, null, null,
						null, null);
				if (selectedChapterCursor != null) {
					selectedChapterCursor.moveToFirst();
				}
				startManagingCursor(selectedChapterCursor);
				Intent intent = new Intent(IEAMainActivity.this,
						IEASectionActivity.class);
				intent.putExtra("ieaschname", selectedChapterCursor
						.getString(selectedChapterCursor
								.getColumnIndexOrThrow("chaptername")));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.bmarkmenu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (chapterDb != null) {
			// Both database helpers are closed when the activity is destroyed.
			chapterDb.helper.close();
		}
		if (settingsDb != null) {
			settingsDb.helper.close();
		}
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.bookmarkmenu:
			// The bookmarks screen opens whether or not an interstitial was ready to show.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			Intent bookmark = new Intent(IEAMainActivity.this,
					IEABookmarkActivity.class);
			startActivity(bookmark);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// The banner pauses with the activity and resumes in onResume.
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
