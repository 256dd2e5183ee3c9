/*
 * Menu screen that registers four buttons, electro, metal, classic and hip-hop, in that order. Its
 * two start methods switch the menu to its loading state and queue a one-shot runnable that sets
 * the named kit screen. They then force an interstitial ad to show.
 */
package com.prinetra.drum_kit_free.menu;

import com.prinetra.drum_kit_library.screens.menu.MenuButton;
import com.prinetra.drum_kit_library.screens.menu.MenuScreen;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.googleservices.Interstitial;

import java.util.ArrayList;

public class MenuScreenFirst extends MenuScreen
{
    @Override
    protected void addButtons(ArrayList<ExtendedSprite> buttons)
    {
        buttons.add(btn_electro);
        buttons.add(btn_metal);
        buttons.add(btn_classic);
        buttons.add(btn_hip_hop);
    }

    public void startClassicScreen()
    {
        switchToLoading();
        // The target screen is queued before the ad is forced, so the switch is already registered
        // whatever the ad does next.
        Interstitial.setOnceAfterAdRunnable(new MenuButton.SetScreenRunnable("screen_Classic"));
        Interstitial.showInterstitialAdForce(true);
    }

    public void startHipHopScreen()
    {
        switchToLoading();
        Interstitial.setOnceAfterAdRunnable(new MenuButton.SetScreenRunnable("screen_Hip_Hop"));
        Interstitial.showInterstitialAdForce(true);
    }

}
