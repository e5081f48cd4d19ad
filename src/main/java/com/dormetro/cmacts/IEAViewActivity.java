/*
 * Shows one section, chosen by the "ieaviewid" extra, from the IEASections database. The user can
 * step to neighbouring ids, bookmark the section, hear it read aloud, share it, or open settings.
 * The current id lives in viewId. Each id change runs updateNavButtons, then loadSection, then
 * applyFontSize, so the buttons, text and font size always describe the same row. Settings come
 * from a separate SettingsStore database. When SettingsActivity returns with request code 2, the
 * same three steps run again. Both databases, the text-to-speech engine and the banner are
 * released in onDestroy.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class IEAViewActivity extends AppCompatActivity 
{
	/**
	 * Id of the shown section. Its starting value comes from the intent, and the previous and next
	 * buttons change it by one.
	 */
	private Long viewId;

	/**
	 * Bookmark flag of the shown row as stored in the database: "1" when bookmarked, "" when not.
	 */
	private String bookmark;

	private String sectionName;
	
	private String sectionTitle;
	
	private String sectionDesc;

	private String chapterName;

	private String shareSubject;

	private String shareText;
	
	private String fontSize;

	private Cursor cursor;

	private Cursor settingsCursor;

	private IEASections database;

	private Long settingId;

	private SettingsStore settingsDatabase;

	private TextView headText;

	private TextView titleText;

	private TextView sectionText;

	private ScrollView scrollView;
	
	private TextToSpeech textToSpeech;
	
	private FloatingActionButton previousButton;

	private FloatingActionButton nextButton;

	private FloatingActionButton bookmarkButton;

	private AdView adView;

	private AdRequest adRequest;

	private InterstitialAd interstitialAd;


	/**
	 * Keeps navigation inside the range 1 to 183 by disabling a button at either end. viewId is
	 * unboxed for each comparison. For example, pressing previous at id 2 sets viewId to 1 and
	 * disables previous; pressing next at 182 reaches 183 and disables next.
	 */
	private void updateNavButtons()
	{  
		if (viewId == 1) 
		{
			previousButton.setEnabled(false);
		} 
		else
		{
			previousButton.setEnabled(true);
		}

		if (viewId == 183) 
		{ 
			nextButton.setEnabled(false);
		}
		else 
		{
			nextButton.setEnabled(true);
		}	    
	}

	/**
	 * Fills the title, heading, title text, body and bookmark icon from the row with id viewId,
	 * and keeps the row's fields for bookmarking, speech and sharing. The column reads start
	 * without moving the cursor, so the cursor from getSectionById must already be on that row.
	 */
	private void loadSection()
	{
		// The previous section's cursor is released before the next one is opened.
		if (cursor != null) 
		{
			stopManagingCursor(cursor);
			cursor.close();
		}

		cursor = database.getSectionById(viewId);

		// This cursor is unmanaged and closed at the start of the next call, so each section
		// change leaves only one managed cursor open.
		startManagingCursor(cursor);

		sectionName = cursor.getString(cursor.getColumnIndexOrThrow("sectionname"));

		sectionTitle = cursor.getString(cursor.getColumnIndexOrThrow("sectiontitle"));

		sectionDesc = cursor.getString(cursor.getColumnIndexOrThrow("sectiondesc"));
		
		chapterName = cursor.getString(cursor.getColumnIndexOrThrow("schaptername"));
		
		bookmark = cursor.getString(cursor.getColumnIndexOrThrow("bookmark"));

		setTitle(getResources().getString(R.string.ieashort_name)+ " : " +chapterName);

		headText.setText(sectionName);

		titleText.setText(sectionTitle);

		sectionText.setText(sectionDesc);

		// Only "" and "1" change the icon; any other stored value leaves the previous section's
		// icon in place.
		if (bookmark.equals("")) 
		{
			bookmarkButton.setImageResource(R.drawable.ic_unbookmark);
		} 
		else if (bookmark.equals("1")) 
		{
			bookmarkButton.setImageResource(R.drawable.ic_bookmark);
		}

	}

	/**
	 * Reads the fsize setting from settings row 1 and maps it to the body text size in scaled
	 * pixels: verysmall 14, small 16, medium 18, large 20, verylarge 22. Any other value keeps the
	 * current size. Only the section body is resized; the heading and title are not.
	 */
	private void applyFontSize() 
	{
		settingId = 1L;

		if (settingsCursor != null) 
		{
			stopManagingCursor(settingsCursor);
			settingsCursor.close();
		}

		settingsCursor = settingsDatabase.getFontSize(settingId);
		
		startManagingCursor(settingsCursor);
		
		fontSize = settingsCursor.getString(settingsCursor.getColumnIndexOrThrow("fsize"));

		if (fontSize.equals("verysmall")) 
		{
			sectionText.setTextSize(14);
		} 
		else if (fontSize.equals("small")) 
		{
			sectionText.setTextSize(16);
		}
		else if (fontSize.equals("medium")) 
		{
			sectionText.setTextSize(18);
		}
		else if (fontSize.equals("large")) 
		{
			sectionText.setTextSize(20);
		}
		else if (fontSize.equals("verylarge")) 
		{
			sectionText.setTextSize(22);
		}   		
	}	
	
    @Override
	public void onActivityResult(
			int requestCode,

			int resultCode,

			Intent intent 
			) 
	{
		super.onActivityResult(
				requestCode, 
				resultCode, 
				intent
				);

    	//settings menu request code
		if (requestCode == 2 && resultCode == RESULT_OK) 
		{	      
			updateNavButtons();  

			loadSection();

			applyFontSize();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ieaview);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{ 
			// getLong returns 0 if the key is absent, so viewId holds the id of the row the list
			// passed in.
			viewId = extras.getLong("ieaviewid"); 			
		}

		adView = (AdView) this.findViewById(R.id.adViewIEAView);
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

		headText = (TextView) this.findViewById(R.id.ieaview_head);

		titleText = (TextView) this.findViewById(R.id.ieaview_title);

		sectionText = (TextView) this.findViewById(R.id.ieaview_section);
		
		previousButton = (FloatingActionButton) this.findViewById(R.id.previous_ieasection);

		nextButton = (FloatingActionButton) this.findViewById(R.id.next_ieasection);

		bookmarkButton = (FloatingActionButton) this.findViewById(R.id.bookmark_ieasection);

		scrollView = (ScrollView) this.findViewById(R.id.ieaview_scroll);
		
		database = new IEASections(this);

		database.openDatabase();
		
		settingsDatabase = new SettingsStore(this);
		
		settingsDatabase.openDatabase();

		updateNavButtons();

		loadSection();

		applyFontSize();

		// The engine starts asynchronously. The Indian English locale is set in onInit unless
		// initialisation reports ERROR. The engine is built on the application context but is
		// still shut down in onDestroy.
		textToSpeech = new TextToSpeech(
			    getApplicationContext(), 
			    new TextToSpeech.OnInitListener() 
				{
					@Override
					public void onInit(int status) 
					{
						if(status != TextToSpeech.ERROR)
						{
							textToSpeech.setLanguage(new Locale("en","IN"));
						}
					}
				});

		previousButton.setOnClickListener(

				new View.OnClickListener()
				{
					@Override
					public void onClick(
							View view

							) 
					{
						// After moving to the new id, the view scrolls back to the top and any
						// speech from the old section stops, so the reading never runs past the
						// text on screen.
						viewId = (viewId - 1);

						updateNavButtons();

						loadSection();

				        applyFontSize();
						
				        scrollView.fullScroll(
				        		ScrollView.FOCUS_UP
				        		);

						textToSpeech.stop();
					}
				}
				);

		nextButton.setOnClickListener(

				new View.OnClickListener() 
				{
					@Override
					public void onClick(
							View view

							)
					{
						viewId = (viewId + 1);

						updateNavButtons();

						loadSection();

				        applyFontSize();
						
				        scrollView.fullScroll(
				        		ScrollView.FOCUS_UP
				        		);

						textToSpeech.stop();
					}
				}
				); 

		bookmarkButton.setOnClickListener(

				new View.OnClickListener() 
				{
					@Override
					public void onClick(
							View view

							) 
					{
						// The icon on the button serves as the bookmark state: constant states are
						// compared to tell whether the unbookmarked or bookmarked drawable is
						// showing. Each branch flips the icon and writes the row back with
						// bookmark set to "1" or "". The bookmark field is not reread here; the
						// icon carries the new state until the next loadSection.
						if (bookmarkButton.getDrawable().getConstantState() 
								== 
								view.getResources().getDrawable(R.drawable.ic_unbookmark).getConstantState())
						{
							
							bookmarkButton.setImageResource(R.drawable.ic_bookmark);

							database.updateSection(
									viewId, 

									sectionName,

									sectionTitle,
									
									sectionDesc, 
					
									chapterName,

									"1"
									);	
						      
							Toast resultToast =
									Toast.makeText(
											IEAViewActivity.this, 
											getResources().getString(R.string.ieashort_name)+
											" : " +
											sectionName+ 
											"\n" +
											getResources().getString(R.string.favtext_name), 
											Toast.LENGTH_SHORT
											);
								
								// The toast's message view is centred and enlarged only if the
								// toast's layout provides android.R.id.message; otherwise the
								// toast shows with default styling.
								TextView resultTextView = (TextView) resultToast.getView().findViewById(android.R.id.message);
								
								if( resultTextView != null) 
								{
									resultTextView.setGravity(Gravity.CENTER);
								
									resultTextView.setTextSize(18);
								}
								
								resultToast.setGravity(Gravity.CENTER, 0, 0);
								
								resultToast.show();
						}
						else if (bookmarkButton.getDrawable().getConstantState() 
								== 
								view.getResources().getDrawable(R.drawable.ic_bookmark).getConstantState())
						{
							
								bookmarkButton.setImageResource(R.drawable.ic_unbookmark);
							
								database.updateSection(
										viewId, 

										sectionName,

										sectionTitle,
										
										sectionDesc, 
						
										chapterName,

										""
										);			
								
								Toast resultToast =
										Toast.makeText(
												IEAViewActivity.this, 
												getResources().getString(R.string.ieashort_name)+
												" : " +
												sectionName+ 
												"\n" +
												getResources().getString(R.string.unfavtext_name), 
												Toast.LENGTH_SHORT
										);
									
									TextView resultTextView = (TextView) resultToast.getView().findViewById(android.R.id.message);
									
									if( resultTextView != null) 
									{
										resultTextView.setGravity(Gravity.CENTER);
									
										resultTextView.setTextSize(18);
									}
									
									resultToast.setGravity(Gravity.CENTER, 0, 0);
									
									resultToast.show();
						}
					}
				}
				);	

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{		
		getMenuInflater().inflate(R.menu.viewmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		int id = item.getItemId();
		switch(id)
		{
		case R.id.playmenu: 
	
			// Reads the act name, chapter, section name, title and description as one comma-joined
			// string. QUEUE_FLUSH drops anything still being spoken, so a second press restarts
			// from the beginning.
			textToSpeech.speak(
					
						getResources().getString(R.string.iea_name)+","+
						chapterName+","+
						sectionName+","+
						sectionTitle+","+
						sectionDesc,
					
							TextToSpeech.QUEUE_FLUSH,
							null);
			break;
			
		case R.id.stopmenu:
			
			textToSpeech.stop();
			break;
			 	
		case R.id.sectionsharemenu: 
			
			textToSpeech.stop();
			
			// Speech stops first. The subject holds the act, chapter and section heading, and the
			// body adds the description, all sent as plain text through a chooser.
			shareSubject = getResources().getString(R.string.app_name)+ " : " +getResources().getString(R.string.iea_name)+"\n"+
							chapterName+" : "+
							sectionName+"\n"+
							sectionTitle;
			
			shareText = getResources().getString(R.string.app_name)+ " : " +getResources().getString(R.string.iea_name)+"\n"+
						chapterName+" : "+
						sectionName+"\n\n"+
						sectionTitle +"\n\n"+
						sectionDesc +
						"\n\nhttps://play.google.com/store/apps/details?id=com.dormetro.cmacts";
			
			Intent sectionShareIntent = new Intent(Intent.ACTION_SEND);
			sectionShareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
			sectionShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			sectionShareIntent.setDataAndType(Uri.parse(""), "text/plain");
			startActivity(Intent.createChooser(sectionShareIntent, getResources().getString(R.string.rvia_name)));
			break;

		case R.id.settingsmenu: 
	
			// Speech stops before settings opens. Request code 2 brings control back to
			// onActivityResult, which reloads the section and its font size.
			if (interstitialAd.isLoaded())                 	
			{                   
			    interstitialAd.show();                   
			}
	
			textToSpeech.stop();
			
			startActivityForResult(
				
								new Intent(IEAViewActivity.this, SettingsActivity.class), 2);
			break;	
		}
		
		// Every item, handled or not, falls through to the superclass result.
		return super.onOptionsItemSelected(item);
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
	public void onPause() 
	{
		if (adView != null) 
		{
			adView.pause();
		}

		// Speech stops whenever the activity leaves the foreground, so it never continues behind
		// another screen.
		if (textToSpeech !=null)
		{
			textToSpeech.stop();
		}

		super.onPause(
				);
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
		
		if (settingsDatabase != null) 
		{	
			settingsDatabase.helper.close();
		}

		// stop comes before shutdown so any speech in progress ends before the engine is released.
		if (textToSpeech != null)
		{
			textToSpeech.stop();
			textToSpeech.shutdown();
		}

		super.onDestroy();
	}
}
