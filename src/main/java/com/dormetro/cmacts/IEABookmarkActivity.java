/*
 * Lists the bookmarked sections of the IEA database, filters them as the user types, and opens the
 * tapped section in IEAViewActivity. loadBookmarks shows the full bookmark list. A non-empty query
 * replaces the adapter with one over a LIKE search limited to bookmark=1. Both paths bind the same
 * three columns to the same row layout through AlternatingRowAdapter. Ads load on creation and
 * follow the activity lifecycle.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class IEABookmarkActivity extends AppCompatActivity {
	private IEASections bookmarkDb;
	private Cursor bookmarkCursor;
	private ListView bookmarkList;
	private SearchView searchView;
	private AdRequest adRequest;
	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * Builds a new cursor and adapter on each call, binding chapter name, section number and title
	 * to the three row views in that order.
	 */
	private void loadBookmarks() {
		bookmarkCursor = bookmarkDb.getBookmarkedSections();
		startManagingCursor(bookmarkCursor);
		String[] from = new String[] { "schaptername", "sectionname",
				"sectiontitle" };
		int[] to = new int[] { R.id.ieabmchapter_name, R.id.ieabmsection_name,
				R.id.ieabmsection_title };
		AlternatingRowAdapter adapter = new AlternatingRowAdapter(this,
				R.layout.ieabookmark_row, bookmarkCursor, from, to);
		bookmarkList.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ieabookmark);
		setTitle(getResources().getString(R.string.ieashort_name) + " : "
				+ getResources().getString(R.string.sbookmarks_name));
		adView = (AdView) findViewById(R.id.adViewIEABookmark);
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
		bookmarkList = (ListView) findViewById(R.id.ieabookmark_list);
		searchView = (SearchView) findViewById(R.id.search_ieabookmark);
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getResources().getString(R.string.search_name));
		bookmarkDb = new IEASections(this);
		bookmarkDb.openDatabase();
		loadBookmarks();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public final boolean onQueryTextChange(String query) {
				// Clearing the box restores the unfiltered bookmark list.
				if (query.length() == 0) {
					loadBookmarks();
				} else {
					// The typed text is wrapped in % wildcards and passed as a bound argument. A
					// query of "evidence" matches any bookmarked row whose number, title, body or
					// chapter contains that word.
					String pattern = "%" + query + "%";
					// sectionid is aliased as _id for the cursor adapter, and that value reaches
					// the item-click handler as its id.
					bookmarkCursor = bookmarkDb.database.query(
							"ieasections",
							new String[] { "sectionid as _id", "sectionname",
									"sectiontitle", "sectiondesc",
									"schaptername", "bookmark" },
							"bookmark=1 AND (sectionname LIKE ?"
									+ " OR sectiontitle LIKE ?"
									+ " OR sectiondesc LIKE ?"
									+ " OR schaptername LIKE ?)",
							new String[] { pattern, pattern, pattern, pattern },
							null, null,
							"sectionid COLLATE NOCASE ASC");
					startManagingCursor(bookmarkCursor);
					String[] from = new String[] { "schaptername", "sectionname",
							"sectiontitle" };
					int[] to = new int[] { R.id.ieabmchapter_name,
							R.id.ieabmsection_name, R.id.ieabmsection_title };
					AlternatingRowAdapter adapter = new AlternatingRowAdapter(
							IEABookmarkActivity.this, R.layout.ieabookmark_row,
							bookmarkCursor, from, to);
					bookmarkList.setAdapter(adapter);
				}
				// Returning false leaves the SearchView's default handling in place.
				return false;
			}

			@Override
			public final boolean onQueryTextSubmit(String query) {
				return false;
			}
		});
		bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The interstitial shows only if already loaded. The row id, which is the
				// sectionid, goes to the view screen as "ieaviewid".
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				Intent i = new Intent(IEABookmarkActivity.this,
						IEAViewActivity.class);
				i.putExtra("ieaviewid", id);
				startActivity(i);
			}
		});
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// The database helper is closed when the activity is destroyed.
		if (bookmarkDb != null) {
			bookmarkDb.helper.close();
		}
		super.onDestroy();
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
