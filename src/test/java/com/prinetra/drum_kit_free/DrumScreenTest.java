/*
 * Drives the app as a user would, with DeviceGLThread taps, drags, back presses and frames, and
 * checks what the menu and drum screens show and play. Tests begin with startMenu or openClassic,
 * which set up MainActivity and leave the engine's active screen on the menu or the classic drum
 * screen. State is then read through Engine and, for private fields, by reflection with field.
 * Sounds are judged from the shadowed SoundPool's playback list. What a screen keeps is checked by
 * going back to the menu and reopening it.
 */
package com.prinetra.drum_kit_free;

import static com.prinetra.drum_kit_free.DrumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.prinetra.drum_kit_free.menu.MenuScreenFirst;
import com.prinetra.drum_kit_library.Drum;
import com.prinetra.drum_kit_library.mixer.MixerControl;
import com.prinetra.drum_kit_library.mixer.MixerPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import device.DeviceGLThread;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Sound;
import welritor.dev.EngineCore.Texture;
import welritor.dev.EngineCore.TextureMgr;
import welritor.dev.EngineCore.Vec2;
import welritor.dev.googleservices.Interstitial;
import welritor.dev.UIComponents.panels.AutoSlidePanel;

@RunWith(RobolectricTestRunner.class)
public class DrumScreenTest {
    /**
     * The tap first hides the classic button (scale 0) and shows the loading caption (scale 1).
     * The loop then runs at most 10 frames, stopping as soon as the menu is no longer active.
     */
    @Test
    public void classicOpensFromTheMenuBehindTheLoadingCaptionAndTheAd() {
        DeviceGLThread device = startMenu();
        MenuScreenFirst menu = (MenuScreenFirst) Engine.getActiveScreen();
        ExtendedSprite classic = field(menu, "btn_classic");
        ExtendedSprite loading = field(menu, "caption_loading");

        device.tap(classic.pos());
        assertEquals(1f, loading.scale(), 0);
        assertEquals(0f, classic.scale(), 0);
        for (int i = 0; i < 10 && Engine.getActiveScreen() == menu; i++) device.frames(1);

        assertTrue(Engine.getActiveScreen() instanceof ClassicScreen);
        assertEquals("screen_Classic", screen().name());
    }

    /**
     * The hip hop screen must use its own font and drum texture, have its menu and mixer textures
     * loaded, and name bg_dialog_silver as its dialog background.
     */
    @Test
    public void hipHopOpensWithItsOwnFontTexturesAndSilverDialogs() {
        open(startMenu(), "btn_hip_hop");

        assertTrue(screen() instanceof HipHopScreen);
        assertEquals("screen_Hip_Hop", screen().name());
        assertEquals("Fonts/font_2.png", ((Texture) field(screen().getMixerFont(), "texture")).getName());
        assertEquals("Textures/hip_hop.png", drum("sprite_Snare1Drum").rgroup().getTexture().getName());
        assertEquals(Texture.LoadState.LOADED, TextureMgr.findTexture("Textures/buttons_menu_hip_hop.png").loadState());
        assertEquals(Texture.LoadState.LOADED, TextureMgr.findTexture("Textures/mixer_hip_hop.png").loadState());
        assertEquals("bg_dialog_silver", screen().getBgDialogResName());
    }

    /**
     * The first tap comes before any activity is registered for the start action, so it must open
     * the store page with ACTION_VIEW. Once the package manager resolves that action, the second
     * tap must start it.
     */
    @Test
    public void metalAndElectroStartTheOtherAppOrElseItsStorePage() {
        DeviceGLThread device = startMenu();
        Activity activity = (Activity) Engine.getContext();
        ExtendedSprite metal = field(Engine.getActiveScreen(), "btn_metal");
        ExtendedSprite electro = field(Engine.getActiveScreen(), "btn_electro");

        device.tap(metal.pos());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ikitakrubah", store.getDataString());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.ikitakrubah";
        app.activityInfo.name = "MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.ikitakrubah.START_MAIN_ACTIVITY"), app);
        device.tap(electro.pos());
        assertEquals("com.ikitakrubah.START_MAIN_ACTIVITY", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * One frame after back on the menu, the activity is finishing.
     */
    @Test
    public void backOnTheMenuQuits() {
        DeviceGLThread device = startMenu();
        device.back().frames(1);
        assertTrue(((Activity) Engine.getContext()).isFinishing());
    }

    /**
     * A tap on the centre plays at 0.8 on both channels and grows the drum to 1.1, back to 1 after
     * three frames. A tap 0.12 to the right lands in the other zone, played at 0.6.
     */
    @Test
    public void aTapPlaysTheZoneItHitAtItsVolumeAndTheDrumGrows() {
        DeviceGLThread device = openClassic();
        Drum snare = drum("sprite_Snare1Drum");

        device.tap(snare.pos());
        assertEquals(0.8f, lastPlayed(snare).leftVolume, 1e-6);
        assertEquals(0.8f, lastPlayed(snare).rightVolume, 1e-6);
        assertEquals(1.1f, snare.scale(), 1e-6);
        device.frames(3);
        assertEquals(1f, snare.scale(), 0);

        device.tap(new Vec2(snare.posX() + 0.12f, snare.posY()));
        assertEquals(0.6f, lastPlayed(snare).leftVolume, 1e-6);

        // Tom 2 pans: slightly right of the panorama point, its left channel is a little softer.
        Drum tom2 = drum("sprite_Tom2Drum");
        device.tap(tom2.pos());
        ShadowSoundPool.Playback panned = lastPlayed(tom2);
        assertEquals(0.8f, panned.rightVolume, 1e-6);
        // Mirror of the panorama rule test: here the right channel stays full and the left takes
        // the (90 - 4.236) / 90 factor, about 0.762.
        assertEquals(0.8f * (90 - 4.236f) / 90, panned.leftVolume, 1e-3);
    }

    /**
     * The open hi-hat's sound_1 is replaced by a Sound whose stop only sets a flag, so each cut is
     * seen directly. A tom tap must not cut it; the closed hi-hat and the pedal each must.
     */
    @Test
    public void theClosedHiHatAndThePedalCutOffTheOpenHiHat() {
        DeviceGLThread device = openClassic();
        // Held in an array because the anonymous class can only change state reached through a
        // final reference.
        boolean[] cut = {false};
        ReflectionHelpers.setField(drum("sprite_HiHatOpen1Drum"), "sound_1",
                new Sound("Sounds/screen_Classic/HiHatOpen1Drum.wav") {
                    @Override
                    public void stop() {
                        cut[0] = true;
                    }
                });

        device.tap(drum("sprite_Tom1Drum").pos());
        assertFalse(cut[0]);
        device.tap(drum("sprite_HiHatClose1Drum").pos());
        assertTrue(cut[0]);
        cut[0] = false;
        device.tap(drum("sprite_HiHatPedal1Drum").pos());
        assertTrue(cut[0]);
    }

    /**
     * The hidden position is copied into a new Vec2 so it stays fixed while the panel moves.
     * Shown, the panel's left edge meets the world's left bound; a second menu tap and two seconds
     * return it to the saved x.
     */
    @Test
    public void thePanelMenuButtonSlidesThePanelOutAndBack() {
        DeviceGLThread device = openClassic();
        AutoSlidePanel panel = field(screen(), "buttonsPanel");
        Vec2 hidden = new Vec2().set(panel.pos());

        showPanel(device);
        assertEquals(screen().getWorldBounds().left(), panel.left(), 1e-5);
        device.tap(button(MENU).pos()).run(Duration.ofSeconds(2));
        assertEquals(hidden.x, panel.posX(), 1e-5);
    }

    /**
     * With MOVE checked the drums wobble: after 400 ms the tom's angle must differ from angle0 by
     * more than 0.5. A drag carries it to (0.75, 0.6). Two backs reach the menu, and on reopening
     * the tom keeps that place while the move button starts unchecked.
     */
    @Test
    public void movedDrumsWobbleFollowTheFingerAndStayWhereTheyWereLeft() {
        DeviceGLThread device = openClassic();
        showPanel(device);
        device.tap(button(MOVE).pos());
        assertTrue(screen().getButtonMove().isChecked());

        Drum tom = drum("sprite_Tom1Drum");
        device.run(Duration.ofMillis(400));
        assertNotEquals(tom.angle0(), tom.angle(), 0.5f);
        Vec2 to = new Vec2(0.75f, 0.6f);
        device.drag(new Vec2().set(tom.pos()), to);
        assertEquals(to.x, tom.posX(), 1e-3);
        assertEquals(to.y, tom.posY(), 1e-3);

        device.back().back().frames(1);
        open(device, "btn_classic");
        assertEquals(to.x, drum("sprite_Tom1Drum").posX(), 1e-3);
        assertEquals(to.y, drum("sprite_Tom1Drum").posY(), 1e-3);
        assertFalse(screen().getButtonMove().isChecked());
    }

    /**
     * The mixer has 14 rows, one per zone. A knob's x is 0.75 + volume × 1.15, so the snare's 0.8
     * puts it at 1.67. Dragging to 0.75 + 0.5 × 1.15 = 1.325 sets zone 1 to 0.5, and the snare's
     * last playback is at 0.5 as well. The volume survives closing the mixer, leaving for the menu
     * and reopening.
     */
    @Test
    public void theMixerHasARowPerZoneAndItsKnobsSetAndKeepTheVolume() {
        DeviceGLThread device = openClassic();
        showPanel(device);
        device.tap(button(MIXER).pos());
        MixerPanel mixer = field(screen(), "mixer_panel");
        assertTrue(mixer.isVisible());

        List<MixerControl> rows = field(mixer, "controls");
        Set<String> titles = rows.stream().map(row -> field(row, "caption").toString()).collect(Collectors.toSet());
        assertEquals(14, rows.size());
        assertTrue(titles.containsAll(List.of("Snare", "Snare rim", "Crash 1 bell", "Hi-hat pedal", "Bass", "Tom 2")));

        MixerControl snareRow = rows.stream().filter(row -> field(row, "caption").toString().equals("Snare")).findFirst().get();
        ExtendedSprite knob = field(snareRow, "regulator");
        assertEquals(0.75f + 0.8f * 1.15f, knob.posX(), 1e-5);
        device.drag(new Vec2().set(knob.pos()), new Vec2(0.75f + 0.5f * 1.15f, knob.posY()));
        Drum snare = drum("sprite_Snare1Drum");
        assertEquals(0.5f, snare.getVolume(1), 1e-3);
        assertEquals(0.5f, lastPlayed(snare).leftVolume, 1e-3);
        MixerControl rimRow = rows.stream().filter(row -> field(row, "caption").toString().equals("Snare rim")).findFirst().get();
        // The rim row's caption must use eight sprites of its font group.
        assertEquals(8, (int) field(field(rimRow, "font_rgroup"), "curSprites"));

        device.back();
        assertFalse(mixer.isVisible());
        device.back().back().frames(1);
        open(device, "btn_classic");
        assertEquals(0.5f, drum("sprite_Snare1Drum").getVolume(1), 1e-3);
    }

    /**
     * The first back only shows the press_twice_local toast. After five seconds the next back
     * counts as a first press again and the screen stays; a back right after it returns to the
     * menu.
     */
    @Test
    public void backTwiceWithinFourSecondsReturnsToTheMenu() {
        DeviceGLThread device = openClassic();
        String pressTwice = string("press_twice_local");

        device.back();
        assertEquals(pressTwice, ShadowToast.getTextOfLatestToast());
        device.run(Duration.ofSeconds(5)).back().frames(1);
        assertTrue(Engine.getActiveScreen() instanceof ClassicScreen);
        device.back().frames(1);
        assertTrue(Engine.getActiveScreen() instanceof MenuScreenFirst);
    }

    /**
     * The mixer touch resets show_count to 0, then repeat, load and save count up, and the move
     * touch brings the count back to 0 as the mixer's did.
     */
    @Test
    public void mixerRepeatLoadSaveAndMoveTouchesCountTowardAnInterstitial() {
        DeviceGLThread device = openClassic();
        showPanel(device);
        Object interstitial = Engine.getService(Interstitial.INTERSTITIAL_SERVICE_NAME);

        // Entering the screen left the count at the frequency, so the next counted touch shows.
        device.tap(button(MIXER).pos()).frames(1);
        assertEquals(0, (int) field(interstitial, "show_count"));
        device.back();
        int[] buttons = {REPEAT, LOAD, SAVE};
        // Each button adds one, so after the i-th the count is i + 1.
        for (int i = 0; i < buttons.length; i++) {
            device.tap(button(buttons[i]).pos()).frames(1);
            assertEquals(i + 1, (int) field(interstitial, "show_count"));
        }
        device.tap(button(MOVE).pos()).frames(1);
        assertEquals(0, (int) field(interstitial, "show_count"));
    }
}
