/*
 * Shows the first schedule in a full-screen WebView, loaded from an HTML page bundled in the app's
 * assets and titled with the short code name and schedule name.
 */
package com.dormetro.cmacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class FirstScheduleActivity extends AppCompatActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstschedule);
		setTitle(getResources().getString(R.string.crpcshort_name) + " : "
				+ getResources().getString(R.string.fschedule_name));
		webView = (WebView) findViewById(R.id.fschedule_view);
		// The layout's view is replaced by a new WebView showing the bundled page
		webView = new WebView(this);
		webView.loadUrl("file:///android_asset/firstschedule.html");
		setContentView(webView);
	}
}
