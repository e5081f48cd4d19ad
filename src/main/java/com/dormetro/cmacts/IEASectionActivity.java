/*
 * Lists the sections of one chapter, named by the "ieaschname" extra, lets the user filter them
 * with a search box, and opens a tapped section in IEAViewActivity. onCreate sets up the ads,
 * opens the IEASections database and fills the list through loadSections. After that, each
 * keystroke in the search box swaps the list's adapter: an empty query calls loadSections again,
 * and any other text runs a filtered query. The database must stay open from onCreate until
 * onDestroy closes its helper, because every query goes through it.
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

public class IEASectionActivity extends AppCompatActivity 
{

	private ListView sectionList;
	
	private String chapterName;
	
	private Cursor cursor;

	private IEASections database;
	
	private SearchView searchView;
	
	private AdView adView;

	private AdRequest adRequest;

	private InterstitialAd interstitialAd;
	
	/**
	 * Builds a new adapter over all sections of chapterName and replaces the list's adapter. The
	 * from and to arrays pair by position, so sectionname fills ieasection_name and sectiontitle
	 * fills ieasection_title.
	 */
	private void loadSections()
	{
	cursor = database.getSectionsByChapter(chapterName);

	// A managed cursor is tied to the activity's lifecycle, which closes it when the activity is
	// destroyed.
	startManagingCursor(cursor);

	String[] from = new String[]
			{
					"sectionname",

					"sectiontitle",
			};

		int[] to = new int[]
				{
						R.id.ieasection_name,

						R.id.ieasection_title
				};

	AlternatingRowAdapter sectionAdapter =
			new AlternatingRowAdapter(this, R.layout.ieasection_row, cursor, from, to);

	sectionList.setAdapter(sectionAdapter);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ieasection);
		
        	Bundle extras = getIntent().getExtras();
			if (extras != null)
			{ 
   				chapterName = extras.getString("ieaschname"); 			
			}
		     
        	setTitle(getResources().getString(R.string.ieashort_name)+ " : " +chapterName);
        		
        		adView = (AdView) this.findViewById(R.id.adViewIEASection);
				// The banner becomes visible only after an ad has loaded. On failure it is set to
				// GONE, so it takes no space in the layout.
				adView.setAdListener(
						new AdListener() 
						{
							@Override
							public void onAdLoaded() 
							{

								adView.setVisibility(
										View.VISIBLE
										);
							}
							
							@Override
							public void onAdFailedToLoad(int errorCode) 
							{

								adView.setVisibility(
										View.GONE
										);
							}
						});

				adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
        		
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        		
				interstitialAd.loadAd(
						new AdRequest.Builder().build()
								);

				// An interstitial can be shown once per load, so a new one is requested whenever
				// the user closes it. This keeps one ready for the next row click.
				interstitialAd.setAdListener(
						new AdListener()
						{
							@Override
							public void onAdClosed() 
							{

								interstitialAd.loadAd(
										new AdRequest.Builder().build()
										);
							}
						});
        		
        		sectionList = (ListView) this.findViewById(R.id.ieasection_list);
        		
        		searchView = (SearchView) this.findViewById(R.id.search_ieasection);              		
                searchView.setIconifiedByDefault(false);
                searchView.setQueryHint(getResources().getString(R.string.search_name));
                
        		database = new IEASections(this);

        		database.openDatabase();
        		
                loadSections();

        		searchView.setOnQueryTextListener(
        				new SearchView.OnQueryTextListener() 
        				{
				    
							@Override
							public boolean onQueryTextChange(String query) 
							{

								if (query.length() == 0) {
     								   
									loadSections();

								}
								else {    

									// A row must be in this chapter and contain the typed text in
									// its name, title or description; for the query "arb", each
									// pattern is "%arb%". The chapter argument has no wildcards,
									// so it must match the whole chapter name, ignoring ASCII
									// case. If chapterName is null, String.valueOf turns it into
									// the text "null". sectionid is aliased as _id so the list
									// reports it as the row id.
									cursor = database.database.query(

											"ieasections",//table

											new String[] {//columns

													"sectionid as _id",

													"sectionname",

													"sectiontitle",

													"sectiondesc",
														
													"schaptername",
														
													"bookmark",
											},

											"schaptername LIKE ? AND " + 
											"(" +     
											"sectionname LIKE ?"+
											" OR sectiontitle LIKE ?"+
											" OR sectiondesc LIKE ?"+
											")",

											new String[] {//selection args

													String.valueOf(chapterName),

													"%"+query+"%",

													"%"+query+"%",

													"%"+query+"%"
											},

											null,//group by

											null,//having

											"sectionid COLLATE NOCASE ASC"//order by

											);

									startManagingCursor(cursor);

									String[] from = new String[]
											{
											"sectionname",
												
											"sectiontitle",
											};

									int[] to = new int[]
											{
											R.id.ieasection_name,
											
											R.id.ieasection_title
											};

									AlternatingRowAdapter sectionAdapter = 
											new AlternatingRowAdapter(IEASectionActivity.this, R.layout.ieasection_row, cursor, from, to);

									sectionList.setAdapter(sectionAdapter);

								}

								// Returning false lets the SearchView carry out its default
								// handling of the change.
								return false;

							}

							public boolean onQueryTextSubmit(String newText) {

								return false;

							}

        				});

				sectionList.setOnItemClickListener(
						new AdapterView.OnItemClickListener() 
						{

							@Override
							public void onItemClick(
									AdapterView<?> parent, View

									view,

									int position,

									long id
									) 
							{									 		
									// The interstitial is shown only if one has finished loading;
									// the section opens either way.
									if (interstitialAd.isLoaded()) {										   
									    interstitialAd.show();
									}

									Intent sectionIntent =
											new Intent(IEASectionActivity.this, IEAViewActivity.class);

									sectionIntent.putExtra("ieaviewid", id);

									startActivity(sectionIntent);  
							}

				});


	}
	
    @Override
    public void onResume()
    {
		super.onResume();

		// The banner resumes after the activity resumes and pauses before it pauses.
		if (adView != null) 
		{
			adView.resume();
		}
	}
	
    @Override
	public void onPause() 
	{
		if (adView != null) 
		{
			adView.pause();
		}

		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		if (adView != null) 
		{
			adView.destroy();
		}

		if (database != null) 
		{	
            database.helper.close();
		}

		super.onDestroy();
	}
}
