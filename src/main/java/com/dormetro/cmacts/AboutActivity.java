/*
 * Inflates the about layout when the activity is created; it has no state, menus or other logic.
 */
package com.dormetro.cmacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's name and a line about it.
 */
public class AboutActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
