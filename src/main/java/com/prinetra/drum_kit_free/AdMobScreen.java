/*
 * Overrides the library screen's showAdMobCount hook to call Interstitial.showInterstitialAdCount
 * with true.
 */
package com.prinetra.drum_kit_free;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.googleservices.Interstitial;

class AdMobScreen extends CommonDrumsScreen {

	@Override
	public void showAdMobCount() {
		Interstitial.showInterstitialAdCount(true);
	}
}
