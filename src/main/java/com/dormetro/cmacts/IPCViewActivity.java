/*
 * Shows one section at a time, read by numeric id from the section store, and lets the user step
 * to the neighbouring id, toggle a bookmark, hear the text read aloud, share it, or open settings.
 * sectionId is the shared state: each move changes it and then calls updateNavButtons, loadSection
 * and applyFontSize in that order, refreshing the buttons, the text fields and the body's text
 * size. loadSection also caches the section's fields, which the bookmark, speech and share actions
 * reuse. Returning from settings with RESULT_OK runs the same three calls so a new font size shows
 * at once.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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

public class IPCViewActivity extends android.support.v7.app.AppCompatActivity {

    private IPCSections sectionDb;
    private SettingsStore settingsDb;
    private Cursor sectionCursor;
    private Cursor settingsCursor;
    /**
     * Set from the ipcviewid extra and moved by one on each previous or next tap.
     */
    private Long sectionId;
    private Long fontSettingId;
    private String sectionName;
    private String sectionTitle;
    private String sectionDesc;
    private String chapterName;
    /**
     * Holds "1" for a bookmarked section and an empty string otherwise; loadSection picks the icon
     * from it.
     */
    private String bookmarkFlag;
    private TextToSpeech speech;
    private String shareSubject;
    private String shareText;
    private String fontSize;
    private FloatingActionButton previousButton;
    private FloatingActionButton nextButton;
    private FloatingActionButton bookmarkButton;
    private TextView headText;
    private TextView titleText;
    private TextView sectionText;
    private ScrollView scrollView;
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    private void updateNavButtons() {
//	previousButton disable
	if (sectionId == 1) {
		previousButton.setEnabled(false);
	} else {
		previousButton.setEnabled(true);
	}
//	nextButton disable
	if (sectionId == 558) {
		nextButton.setEnabled(false);
	} else {
		nextButton.setEnabled(true);
	}
    }

    private void loadSection() {
//	Get Section by Id
	// The previous section's cursor is released before the next one is opened.
	if (sectionCursor != null) {
		stopManagingCursor(sectionCursor);
		sectionCursor.close();
	}
	// Columns are read straight away with no move call, so getSectionById is expected to return
	// its cursor already on the row.
	sectionCursor = sectionDb.getSectionById(sectionId);
	startManagingCursor(sectionCursor);
//	Load Section
	sectionName = sectionCursor.getString(sectionCursor.getColumnIndexOrThrow("sectionname"));
	sectionTitle = sectionCursor.getString(sectionCursor.getColumnIndexOrThrow("sectiontitle"));
	sectionDesc = sectionCursor.getString(sectionCursor.getColumnIndexOrThrow("sectiondesc"));
	chapterName = sectionCursor.getString(sectionCursor.getColumnIndexOrThrow("schaptername"));
	bookmarkFlag = sectionCursor.getString(sectionCursor.getColumnIndexOrThrow("bookmark"));
	setTitle(getResources().getString(R.string.ipcshort_name) + " : " + chapterName);
	headText.setText(sectionName);
	titleText.setText(sectionTitle);
	sectionText.setText(sectionDesc);
//	Bookmark Button
	if (bookmarkFlag.equals("")) {
		bookmarkButton.setImageResource(R.drawable.ic_unbookmark);
	} else if (bookmarkFlag.equals("1")) {
		bookmarkButton.setImageResource(R.drawable.ic_bookmark);
	}
    }

	private void applyFontSize() {
//	Get Settings by Id
	fontSettingId = 1l;
	if (settingsCursor != null) {
		// Management is stopped before closing so the activity no longer tracks a cursor that is
		// already closed.
		stopManagingCursor(settingsCursor);
		settingsCursor.close();
	}
	settingsCursor = settingsDb.getFontSize(fontSettingId);
	startManagingCursor(settingsCursor);
//	Apply Font Size
	fontSize = settingsCursor.getString(settingsCursor.getColumnIndexOrThrow("fsize"));
	// Maps the stored name to a size in sp for the section body only, for example medium gives 18;
	// an unrecognised value keeps the current size.
	if (fontSize.equals("verysmall")) {
		sectionText.setTextSize(14);
	} else if (fontSize.equals("small")) {
		sectionText.setTextSize(16);
	} else if (fontSize.equals("medium")) {
		sectionText.setTextSize(18);
	} else if (fontSize.equals("large")) {
		sectionText.setTextSize(20);
	} else if (fontSize.equals("verylarge")) {
		sectionText.setTextSize(22);
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	switch (requestCode) {
	// Request code 1 is the one used when opening settings; only an OK result reloads, so a
	// changed font size applies without leaving the screen.
	case 1:
		if (resultCode == RESULT_OK) {
			updateNavButtons();
			loadSection();
			applyFontSize();
		}
		break;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.ipcview);
//	Get Intent
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		sectionId = extras.getLong("ipcviewid");
	}
//	Ad
	adView = (AdView) findViewById(R.id.adViewIPCView);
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
	interstitialAd.setAdListener(new AdListener() {
	    @Override
	    public void onAdClosed() {
	    	interstitialAd.loadAd(new AdRequest.Builder().build());
	    }
	});
//	Widgets
	headText = (TextView) findViewById(R.id.ipcview_head);
	titleText = (TextView) findViewById(R.id.ipcview_title);
	sectionText = (TextView) findViewById(R.id.ipcview_section);
	previousButton = (FloatingActionButton) findViewById(R.id.previous_ipcsection);
	nextButton = (FloatingActionButton) findViewById(R.id.next_ipcsection);
	bookmarkButton = (FloatingActionButton) findViewById(R.id.bookmark_ipcsection);
	scrollView = (ScrollView) findViewById(R.id.ipcview_scroll);
	sectionDb = new IPCSections(this);
	sectionDb.openDatabase();
	settingsDb = new SettingsStore(this);
	settingsDb.openDatabase();
	updateNavButtons();
	loadSection();
	applyFontSize();
//	Initialise TTS
	speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
	    @Override
		public void onInit(int status) {
	    	// The Indian English locale is set only when the engine started without an error.
	    	if (status != TextToSpeech.ERROR) {
	    		speech.setLanguage(new Locale("en", "IN"));
	    	}
	    }
	});
//	previousButton Clicked
	previousButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	// Steps back one id and refreshes buttons, text and font; scrolling to the top and
	    	// stopping speech keep the old section's position and audio from carrying over.
	    	sectionId--;
	    	updateNavButtons();
	    	loadSection();
			applyFontSize();
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			speech.stop();
	    }
	});
//	nextButton Clicked
	nextButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	// Same steps as previous, one id forward.
	    	sectionId++;
	    	updateNavButtons();
	    	loadSection();
			applyFontSize();
			scrollView.fullScroll(ScrollView.FOCUS_UP);
			speech.stop();
	    }
	});
//	bookmarkButton Clicked
	bookmarkButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	// The icon on display decides the action: comparing constant states tells whether the
	    	// current drawable came from ic_unbookmark or ic_bookmark.
	    	if (bookmarkButton.getDrawable().getConstantState() == v.getResources()
	    		.getDrawable(R.drawable.ic_unbookmark).getConstantState()) {
	    		bookmarkButton.setImageResource(R.drawable.ic_bookmark);
	    		// updateSection rewrites the row with the cached fields and a bookmark value of
	    		// "1", the value loadSection reads back.
	    		sectionDb.updateSection(sectionId, sectionName, sectionTitle, sectionDesc, chapterName, "1");
				Toast favToast = Toast.makeText(IPCViewActivity.this,
					getResources().getString(R.string.ipcshort_name) + " : " + sectionName + "\n"
					+ getResources().getString(R.string.favtext_name), Toast.LENGTH_SHORT);
				// The message view may not be found, so centring and size 18 are applied only when
				// it is present.
				TextView favMsg = (TextView) favToast.getView().findViewById(android.R.id.message);
				if (favMsg != null) {
					favMsg.setGravity(Gravity.CENTER);
					favMsg.setTextSize(18);
				}
				favToast.setGravity(Gravity.CENTER, 0, 0);
				favToast.show();
			} else if (bookmarkButton.getDrawable().getConstantState() == v.getResources()
	    		.getDrawable(R.drawable.ic_bookmark).getConstantState()) {
	    		bookmarkButton.setImageResource(R.drawable.ic_unbookmark);
	    		// An empty string marks the row as not bookmarked again.
	    		sectionDb.updateSection(sectionId, sectionName, sectionTitle, sectionDesc, chapterName, "");
				Toast unfavToast = Toast.makeText(IPCViewActivity.this,
					getResources().getString(R.string.ipcshort_name) + " : " + sectionName + "\n"
					+ getResources().getString(R.string.unfavtext_name), Toast.LENGTH_SHORT);
				TextView unfavMsg = (TextView) unfavToast.getView().findViewById(android.R.id.message);
				if (unfavMsg != null) {
					unfavMsg.setGravity(Gravity.CENTER);
					unfavMsg.setTextSize(18);
				}
				unfavToast.setGravity(Gravity.CENTER, 0, 0);
				unfavToast.show();
			}
			}
	});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
//	Menu
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.viewmenu, menu);
	return true;
    }

    @Override
    public void onDestroy() {
	if (adView != null) {
		adView.destroy();
	}
	if (sectionDb != null) {
		sectionDb.helper.close();
	}
	if (settingsDb != null) {
		settingsDb.helper.close();
	}
	// The speech engine is stopped and shut down so it does not outlive the activity.
	if (speech != null) {
		speech.stop();
		speech.shutdown();
	}
	super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case R.id.playmenu:
    		// QUEUE_FLUSH drops anything still queued; commas separate the ipc_name string,
    		// chapter, section name, title and text.
    		speech.speak(getResources().getString(R.string.ipc_name) + "," + chapterName + "," + sectionName
    		    + "," + sectionTitle + "," + sectionDesc, TextToSpeech.QUEUE_FLUSH, null);
    		break;
    	case R.id.stopmenu:
    		speech.stop();
    		break;
    	case R.id.sectionsharemenu:
    		// Speech is stopped first; the subject carries the names and title while the body adds
    		// the full text and a store page address.
    		speech.stop();
    		shareSubject = getResources().getString(R.string.app_name) + " : "
    		    + getResources().getString(R.string.ipc_name) + "\n" + chapterName + " : " + sectionName + "\n"
    		    + sectionTitle;
    		shareText = getResources().getString(R.string.app_name) + " : "
    		    + getResources().getString(R.string.ipc_name) + "\n" + chapterName + " : " + sectionName + "\n\n"
    		    + sectionTitle + "\n\n" + sectionDesc + "\n\n"
    		    + "https://play.google.com/store/apps/details?id=com.dormetro.cmacts";
    		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
    		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
    		shareIntent.setDataAndType(Uri.parse(""), "text/plain");
    		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.rvia_name)));
    		break;
    	case R.id.settingsmenu:
    		if (interstitialAd.isLoaded()) {
    			interstitialAd.show();
    		}
    		speech.stop();
    		Intent settingsIntent = new Intent(this, SettingsActivity.class);
    		// Request code 1 ties the result to the case handled in onActivityResult.
    		startActivityForResult(settingsIntent, 1);
    		break;
    	}
    	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
	if (adView != null) {
		adView.pause();
	}
	// Speech stops whenever the activity leaves the foreground.
	if (speech != null) {
		speech.stop();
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
