/*
 * Lists the bookmarked sections of the IPCSections database with their chapter, lets the user
 * filter them with a search box, and opens a tapped one in IPCViewActivity. onCreate sets up the
 * banner and interstitial ads, opens the database and fills the list through loadBookmarks. The
 * search listener then replaces the list's adapter on each change: an empty query reloads all
 * bookmarks, and any other text runs a query limited to bookmark=1. The database opened in
 * onCreate serves every query until onDestroy closes its helper.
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

public class IPCBookmarkActivity extends AppCompatActivity
{
	private ListView bookmarkList;
	
	private Cursor cursor;
	
	private IPCSections database;
	
	private SearchView searchView;
	
	private AdView adView;
	
	private AdRequest adRequest;
	
	private InterstitialAd interstitialAd;
	
	/**
	 * Builds an adapter over getBookmarkedSections and puts it on the list, replacing any filtered
	 * adapter set by the search box. The from and to arrays pair by position: schaptername fills
	 * ipcbmchapter_name, sectionname fills ipcbmsection_name, and sectiontitle fills
	 * ipcbmsection_title, all in the ipcbookmark_row layout.
	 */
	private void loadBookmarks()
	{
		cursor = database.getBookmarkedSections();
		
        // The activity takes ownership of this cursor and closes it when it is destroyed.
        startManagingCursor(cursor);
        		        
        String[] from = new String[]
            	{
        		"schaptername",
        		
        		"sectionname",
        		
        		"sectiontitle"
            	};
            
            int[] to = new int[]
            	{
            		R.id.ipcbmchapter_name,

            		R.id.ipcbmsection_name,

            		R.id.ipcbmsection_title
            	};
        
        AlternatingRowAdapter bookmarkAdapter =
                	new AlternatingRowAdapter(
                		this,
                		R.layout.ipcbookmark_row,
                		cursor, 
                		from, 
                		to
                			);

        bookmarkList.setAdapter(bookmarkAdapter);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ipcbookmark);
			
        	setTitle(getResources().getString(R.string.ipcshort_name)+ " : " +getResources().getString(R.string.sbookmarks_name));
        		
    		adView = (AdView) this.findViewById(R.id.adViewIPCBookmark);
    		// The banner is made visible only after an ad loads. On failure it collapses with GONE
    		// and takes no layout space.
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
    					public void onAdFailedToLoad(
    							int errorCode
    							) 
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
    		
    		interstitialAd.loadAd(new AdRequest.Builder().build());
    		
    		// An interstitial is usable once per load, so a new request goes out each time one is
    		// closed. This keeps an ad ready for the next row click.
    		interstitialAd.setAdListener(
    				new AdListener()
    				{
    					@Override
    					public void onAdClosed() 
    					{   						
    						interstitialAd.loadAd(new AdRequest.Builder().build());
    					}
    				});
    		
        		bookmarkList = (ListView) findViewById(R.id.ipcbookmark_list);
        	        		
        		searchView = (SearchView) this.findViewById(R.id.search_ipcbookmark);              		
                searchView.setIconifiedByDefault(false);
                searchView.setQueryHint(getResources().getString(R.string.search_name));
                
        		database = new IPCSections(this);

        		database.openDatabase();
        		
                loadBookmarks();
        		      		
        		searchView.setOnQueryTextListener(
        				new SearchView.OnQueryTextListener() 
        				{
        					
        				    @Override
        				    public boolean onQueryTextChange(String query) 
        				    {
        				           
        				    	// Clearing the box brings back the full bookmark list rather than
        				    	// filtering with an empty pattern.
        				    	if (query.length() == 0) 
        				    	{
        				    		
        				    		loadBookmarks();
        				        }
        				        else
        				        {    
        				        	
                                	// Unlike the section list, this search is not tied to a
                                	// chapter. A row must be bookmarked and contain the typed text
                                	// in its name, title, description or chapter name. For the
                                	// query "theft", all four arguments become "%theft%", and
                                	// SQLite LIKE ignores ASCII case. A % or _ typed by the user
                                	// also acts as a wildcard, because the text is not escaped.
                                	// sectionid is aliased as _id so the list reports it as the
                                	// row id that the click handler forwards.
                                	cursor = database.database.query(
                                			
                                		"ipcsections",//table
                
                                		new String[] {//columns
                                			
                                			"sectionid as _id",
                    					
                                			"sectionname",
                    					
                                			"sectiontitle",
                						
                                			"sectiondesc",

                                			"schaptername",
                						
                                			"bookmark",
                                		},

                                		"bookmark=1 AND "+
                        					"("+
                        					"sectionname LIKE ?"+
                        					" OR sectiontitle LIKE ?"+
                        					" OR sectiondesc LIKE ?"+
                        					" OR schaptername LIKE ?"+
                					    ")",
                                			
                                		new String[] {//selection args

                                			"%"+query+"%",

                                			"%"+query+"%",

                                			"%"+query+"%",

                                			"%"+query+"%"
                                		},

                                		null,//group by

                                		null,//having

                                		"sectionid COLLATE NOCASE ASC"//order by
                    
                                		);
                		    			          
                        	// Each search hands a new cursor to the activity. Cursors from earlier
                        	// searches remain managed until the activity is destroyed.
                        	startManagingCursor(cursor);
                                        	
                        	String[] from = new String[]
                                	{
                                	"schaptername",
                                		
                            		"sectionname",
                            		
                            		"sectiontitle"
                                	};
                                
                                int[] to = new int[]
                                	{
                                		R.id.ipcbmchapter_name,

                                		R.id.ipcbmsection_name,

                                		R.id.ipcbmsection_title
                                	};

                            AlternatingRowAdapter sectionAdapter =
                            		new AlternatingRowAdapter(
                            				IPCBookmarkActivity.this,
                            						R.layout.ipcbookmark_row,
                            						cursor, from, to);
                                    
                            bookmarkList.setAdapter(sectionAdapter);
                            
        				    	}
        				        
        				        // Both callbacks return false, so the SearchView still performs
        				        // its default action for changes and submissions.
        				        return false;
        				    }
        				    
        				    public boolean onQueryTextSubmit(String newText) 
        				    {
        				    	
        				        return false;
        				    }
        				});
        		
        		bookmarkList.setOnItemClickListener(
        				new AdapterView.OnItemClickListener() 
        				{
                                   
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view,
											int position, 
											long id
											) 
									{	
										//show the full page ad when one is ready
								 		if (interstitialAd.isLoaded())                 	
										{                   
										    interstitialAd.show();                   
										}
                                        
                                        // The id is the list's row id, the section's sectionid,
                                        // sent under "ipcviewid" so the view screen opens that
                                        // section.
                                        Intent bmIntent = 
                                        		new Intent(
                                        				IPCBookmarkActivity.this, 
                                        				IPCViewActivity.class
                                        				);
                                        
                                        bmIntent.putExtra(
                                        		"ipcviewid", 
                                        		id
                                        		);
                                        
                                        startActivity(bmIntent);                                               
								}
							});
        		
	}
	
    @Override
	public void onPause() 
	{
		// The banner pauses before the activity pauses and resumes after it resumes.
		if (adView != null) 
		{
			adView.pause();
		}

		super.onPause(
				);
	}

	@Override
	public void onResume() 
	{
		super.onResume(
				);

		if (adView != null) 
		{
			adView.resume();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		if (adView != null) 
		{
			adView.destroy();
		}

		// The helper is closed only if onCreate got far enough to create the database object.
		if (database != null) 
		{	
            database.helper.close();
		}

		super.onDestroy();
	}
}
