/*
 * Shows one numbered section of the code text at a time, read from the sections database. The user
 * can step back and forward, toggle a bookmark, hear the section read aloud, share it, or open
 * settings. The field sectionId drives all of this. Each navigation path changes it, then calls
 * updateNavButtons, loadSection and loadFontSize in that order, so the buttons, texts and text
 * size match the same section. loadSection caches the row's columns in fields that the bookmark,
 * speech and share actions reuse later.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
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

public class CrPCViewActivity extends AppCompatActivity {
	private CrPCSections sectionDb;
	private SettingsStore settingsDb;
	private Cursor sectionCursor;
	private Cursor settingsCursor;
	private TextView headView;
	private TextView titleView;
	private TextView sectionView;
	private FloatingActionButton bookmarkButton;
	private FloatingActionButton nextButton;
	private FloatingActionButton previousButton;
	private ScrollView scrollView;
	/**
	 * Id of the shown section, read from the caller's "crpcviewid" extra; the navigation buttons
	 * keep it between 1 and 578.
	 */
	private Long sectionId;
	private String sectionName;
	private String sectionTitle;
	private String sectionDesc;
	private String chapterName;
	/**
	 * Bookmark column of the current row: "1" when bookmarked, empty otherwise; any other value
	 * leaves the button icon as it was.
	 */
	private String bookmarkFlag;
	private String fontSize;
	private String shareSubject;
	private String shareText;
	/**
	 * Settings row read for the font size; loadFontSize sets it to 1 on every call.
	 */
	private Long settingsId;
	private AdRequest adRequest;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private TextToSpeech textToSpeech;

	/**
	 * The click handlers step by exactly one, so disabling Previous at 1 and Next at 578 keeps
	 * sectionId in range; for example, at 577 pressing Next gives 578 and disables Next.
	 */
	private void updateNavButtons() {
		if (sectionId == 1) {
			previousButton.setEnabled(false);
		} else {
			previousButton.setEnabled(true);
		}
		if (sectionId == 578) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
	}

	private void loadSection() {
		// The previous section's cursor is released before the next one is opened.
		if (sectionCursor != null) {
			stopManagingCursor(sectionCursor);
			sectionCursor.close();
		}
		// The row's values are kept in fields because the bookmark, speech and share handlers
		// reuse them without querying again.
		sectionCursor = sectionDb.getSectionById(sectionId);
		startManagingCursor(sectionCursor);
		sectionName = sectionCursor.getString(sectionCursor
				.getColumnIndexOrThrow("sectionname"));
		sectionTitle = sectionCursor.getString(sectionCursor
				.getColumnIndexOrThrow("sectiontitle"));
		sectionDesc = sectionCursor.getString(sectionCursor
				.getColumnIndexOrThrow("sectiondesc"));
		chapterName = sectionCursor.getString(sectionCursor
				.getColumnIndexOrThrow("schaptername"));
		bookmarkFlag = sectionCursor.getString(sectionCursor
				.getColumnIndexOrThrow("bookmark"));
		// The title bar reads as the short code name, a colon, and the chapter of the current
		// section.
		setTitle(getResources().getString(R.string.crpcshort_name) + " : "
				+ chapterName);
		headView.setText(sectionName);
		titleView.setText(sectionTitle);
		sectionView.setText(sectionDesc);
		// The icon mirrors the stored flag, and the bookmark click handler later reads this icon
		// back to decide which way to toggle.
		if (bookmarkFlag.equals("")) {
			bookmarkButton.setImageResource(R.drawable.ic_unbookmark);
		} else if (bookmarkFlag.equals("1")) {
			bookmarkButton.setImageResource(R.drawable.ic_bookmark);
		}
	}

	/**
	 * Maps the stored size name to a size for the section body only: verysmall 14, small 16,
	 * medium 18, large 20, verylarge 22. An unrecognised name keeps the current size.
	 */
	private void loadFontSize() {
		settingsId = 1L;
		// Closes the earlier settings cursor first, because this runs on every navigation step.
		if (settingsCursor != null) {
			stopManagingCursor(settingsCursor);
			settingsCursor.close();
		}
		settingsCursor = settingsDb.getFontSize(settingsId);
		startManagingCursor(settingsCursor);
		fontSize = settingsCursor.getString(settingsCursor
				.getColumnIndexOrThrow("fsize"));
		if (fontSize.equals("verysmall")) {
			sectionView.setTextSize(14);
		} else if (fontSize.equals("small")) {
			sectionView.setTextSize(16);
		} else if (fontSize.equals("medium")) {
			sectionView.setTextSize(18);
		} else if (fontSize.equals("large")) {
			sectionView.setTextSize(20);
		} else if (fontSize.equals("verylarge")) {
			sectionView.setTextSize(22);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 comes from the settings screen opened in onOptionsItemSelected; on OK the
		// section and font size are reloaded so a changed size shows at once.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				updateNavButtons();
				loadSection();
				loadFontSize();
			}	
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crpcview);
		// The section to show comes from the "crpcviewid" extra set by the launching screen.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sectionId = extras.getLong("crpcviewid");
		}
		adView = (AdView) findViewById(R.id.adViewCrPCView);
		// The banner becomes visible only once an ad arrives and is removed from the layout if
		// loading fails.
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
		// Loading again on close keeps an interstitial ready for the next time settings is opened.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public final void onAdClosed() {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		headView = (TextView) findViewById(R.id.crpcview_head);
		titleView = (TextView) findViewById(R.id.crpcview_title);
		sectionView = (TextView) findViewById(R.id.crpcview_section);
		previousButton = (FloatingActionButton) findViewById(R.id.previous_crpcsection);
		nextButton = (FloatingActionButton) findViewById(R.id.next_crpcsection);
		bookmarkButton = (FloatingActionButton) findViewById(R.id.bookmark_crpcsection);
		scrollView = (ScrollView) findViewById(R.id.crpcview_scroll);
		sectionDb = new CrPCSections(this);
		sectionDb.openDatabase();
		settingsDb = new SettingsStore(this);
		settingsDb.openDatabase();
		// The first display uses the same three-step order as every navigation.
		updateNavButtons();
		loadSection();
		loadFontSize();
		// Once the engine initialises without error it speaks English for India; after an error
		// the language is left unset.
		textToSpeech = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status != TextToSpeech.ERROR) {
							textToSpeech.setLanguage(new Locale("en", "IN"));
						}
					}
				});
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reachable only while Previous is enabled, that is sectionId above 1; afterwards
				// the view jumps to the top and speech for the old section stops.
				sectionId = sectionId - 1;
				updateNavButtons();
				loadSection();
				loadFontSize();
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				textToSpeech.stop();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				// Reachable only while Next is enabled, that is sectionId below 578.
				sectionId = sectionId + 1;
				updateNavButtons();
				loadSection();
				loadFontSize();
				scrollView.fullScroll(ScrollView.FOCUS_UP);
				textToSpeech.stop();
			}
		});
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// The icon currently shown tells whether the section is bookmarked
				Drawable.ConstantState cs = bookmarkButton.getDrawable()
						.getConstantState();
				// Equal ConstantState objects mean the button shows that drawable resource. The
				// unbookmarked icon leads to writing "1" with the cached row values; the
				// bookmarked icon leads to clearing the flag.
				if (cs == v.getResources().getDrawable(R.drawable.ic_unbookmark)
						.getConstantState()) {
					bookmarkButton.setImageResource(R.drawable.ic_bookmark);
					sectionDb.updateSection(sectionId, sectionName,
							sectionTitle, sectionDesc, chapterName, "1");
					Toast message = Toast.makeText(CrPCViewActivity.this,
							getResources()
									.getString(R.string.crpcshort_name)
									+ " : "
									+ sectionName
									+ "\n"
									+ getResources().getString(
											R.string.favtext_name),
							Toast.LENGTH_SHORT);
					// The toast's message view is looked up so its text can be centred and
					// enlarged; the null check covers a toast view without that id.
					TextView textView = (TextView) message.getView()
							.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setGravity(Gravity.CENTER);
						textView.setTextSize(18);
					}
					message.setGravity(Gravity.CENTER, 0, 0);
					message.show();
				} else if (cs == v.getResources()
						.getDrawable(R.drawable.ic_bookmark).getConstantState()) {
					// Reverse path: shows the unbookmarked icon, stores an empty flag and shows
					// the removal message.
					bookmarkButton.setImageResource(R.drawable.ic_unbookmark);
					sectionDb.updateSection(sectionId, sectionName,
							sectionTitle, sectionDesc, chapterName, "");
					Toast message = Toast.makeText(CrPCViewActivity.this,
							getResources()
									.getString(R.string.crpcshort_name)
									+ " : "
									+ sectionName
									+ "\n"
									+ getResources().getString(
											R.string.unfavtext_name),
							Toast.LENGTH_SHORT);
					TextView textView = (TextView) message.getView()
							.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setGravity(Gravity.CENTER);
						textView.setTextSize(18);
					}
					message.setGravity(Gravity.CENTER, 0, 0);
					message.show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.viewmenu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Releases the ad view, closes both database helpers, and stops and shuts down speech
		// before the superclass teardown.
		if (adView != null) {
			adView.destroy();
		}
		if (sectionDb != null) {
			sectionDb.helper.close();
		}
		if (settingsDb != null) {
			settingsDb.helper.close();
		}
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.playmenu:
			// Speaks the code name, chapter, section number, title and body as one comma-separated
			// utterance; QUEUE_FLUSH drops anything still queued.
			textToSpeech.speak(getResources().getString(R.string.crpc_name)
					+ "," + chapterName + "," + sectionName + ","
					+ sectionTitle + "," + sectionDesc, TextToSpeech.QUEUE_FLUSH,
					null);
			break;
		case R.id.stopmenu:
			textToSpeech.stop();
			break;
		case R.id.settingsmenu:
			// The interstitial shows only if it has already loaded. Speech stops before settings
			// opens, and its result under request code 0 is handled in onActivityResult.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			textToSpeech.stop();
			Intent settings = new Intent(CrPCViewActivity.this,
					SettingsActivity.class);
			startActivityForResult(settings, 0);
			break;
		case R.id.sectionsharemenu:
			textToSpeech.stop();
			// The subject carries only the headings. The body adds the section text and a store
			// page link, with blank lines between parts.
			shareSubject = getResources().getString(R.string.app_name)
					+ " : "
					+ getResources().getString(R.string.crpc_name)
					+ "\n"
					+ chapterName
					+ " : "
					+ sectionName
					+ "\n"
					+ sectionTitle;
			shareText = getResources().getString(R.string.app_name)
					+ " : "
					+ getResources().getString(R.string.crpc_name)
					+ "\n"
					+ chapterName
					+ " : "
					+ sectionName
					+ "\n\n"
					+ sectionTitle
					+ "\n\n"
					+ sectionDesc
					+ "\n\n"
					+ "https://play.google.com/store/apps/details?id=com.dormetro.cmacts";
			// A chooser lists the apps that accept plain-text sends, with the rvia string as its
			// title.
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
			share.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			share.setDataAndType(Uri.parse(""), "text/plain");
			startActivity(Intent.createChooser(share,
					getResources().getString(R.string.rvia_name)));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// Stops speech when the screen is left, so reading does not continue over another
		// activity.
		if (textToSpeech != null) {
			textToSpeech.stop();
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
