/*
 * Activity that runs the DrumsActivity setup and then initializes interstitial ads.
 */
package com.prinetra.drum_kit_free;

import android.os.Bundle;

import com.prinetra.drum_kit_library.DrumsActivity;

import welritor.dev.googleservices.Interstitial;

public class MainActivity extends DrumsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the base activity's setup is done before ads initialize.
		Interstitial.initInterstitialAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 4);
	}
}
