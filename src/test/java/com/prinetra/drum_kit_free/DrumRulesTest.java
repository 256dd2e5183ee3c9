/*
 * Checks the rules that drums, track files, activity results, record saving and the rating dialog
 * keep, mostly by calling library objects directly rather than tapping. Every test except the
 * shape test first opens the classic screen with openClassic. It then reaches drums with
 * drum(name) and private state with field, which reads by reflection, so renaming a private field
 * such as track, zone_number or time breaks these tests. Sound output is judged from the last
 * playback the shadowed SoundPool recorded. Record saving and the rating dialog act on the running
 * activity's files and shared preferences.
 */
package com.prinetra.drum_kit_free;

import static com.prinetra.drum_kit_free.DrumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_library.Drum;
import com.prinetra.drum_kit_library.DrumTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import device.DeviceGLThread;
import welritor.dev.EngineCore.ShapeCircle;
import welritor.dev.EngineCore.ShapeRectangle;
import welritor.dev.EngineCore.TextFile;
import welritor.dev.EngineCore.Vec2;

/**
 * Rules of drums, tracks and the drum screen that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DrumRulesTest {
    /**
     * Zone numbers are checked: zone 0, zone 2 of the bass and zone 3 of the snare must throw,
     * while snare zone 2, the rim, is valid. A volume just outside [0, 1], 1.01 or -0.01, must
     * throw as well.
     */
    @Test
    public void zonesAreCheckedForVolumeShapeNameAndPlay() {
        openClassic();
        Drum bass = drum("sprite_Bass1Drum"), snare = drum("sprite_Snare1Drum");
        assertThrows(RuntimeException.class, () -> bass.getVolume(2));
        assertThrows(RuntimeException.class, () -> bass.getVolume(0));
        assertThrows(RuntimeException.class, () -> bass.getShapeName(2));
        assertThrows(RuntimeException.class, () -> bass.setVolume(2, 0.5f));
        assertThrows(RuntimeException.class, () -> bass.play(2));
        assertThrows(RuntimeException.class, () -> snare.stopSound(3));
        assertThrows(RuntimeException.class, () -> snare.setVolume(1, 1.01f));
        assertThrows(RuntimeException.class, () -> snare.setVolume(1, -0.01f));

        // Setting zone 2 leaves zone 1 at its 0.8 default, and playing zone 2 uses the new volume,
        // so the last playback's right channel is 0.3.
        snare.setVolume(2, 0.3f);
        assertEquals(0.3f, snare.getVolume(2), 0);
        assertEquals(0.8f, snare.getVolume(1), 0);
        assertEquals("Snare rim", snare.getShapeName(2));
        snare.play(2);
        assertEquals(0.3f, lastPlayed(snare).rightVolume, 0);
    }

    /**
     * Moved to (0.8, 0.7), tom 2 keeps its left channel at the zone volume 0.8 and softens the
     * right by (90 - 4.236) / 90, about 0.953, giving roughly 0.762; the 1e-3 tolerance covers
     * float rounding of that product.
     */
    @Test
    public void aPanoramaDrumLeftOfItsPointKeepsTheLeftChannelFull() {
        openClassic();
        Drum tom = drum("sprite_Tom2Drum");
        tom.setPos(0.8f, 0.7f);
        tom.play(1);
        ShadowSoundPool.Playback played = lastPlayed(tom);
        assertEquals(0.8f, played.leftVolume, 1e-6);
        assertEquals(0.8f * (90 - 4.236f) / 90, played.rightVolume, 1e-3);
    }

    /**
     * The expectations scale the whole shape about the origin. The circle at (0, 0.2) with radius
     * 0.3 spans y -0.1 to 0.5 at scale 1, so 0.45 hits and 0.95 misses; at scale 2 it is centred
     * at 0.4 with radius 0.6, spanning up to 1.0, so 0.95 hits and 1.05 misses. The rectangle's
     * edge counts as inside, and at scale 0.5 it shrinks to ±0.5.
     */
    @Test
    public void shapesHitTestWithScale() {
        ShapeCircle circle = new ShapeCircle(0, 0.2f, 0.3f);
        assertTrue(circle.isMe(new Vec2(0, 0.45f), 1));
        assertFalse(circle.isMe(new Vec2(0, 0.95f), 1));
        assertTrue(circle.isMe(new Vec2(0, 0.95f), 2));
        assertFalse(circle.isMe(new Vec2(0, 1.05f), 2));
        ShapeRectangle rectangle = new ShapeRectangle(-1, 1, 1, -1);
        assertTrue(rectangle.isMe(new Vec2(1, 1), 1));
        assertTrue(rectangle.isMe(new Vec2(0.5f, -0.5f), 0.5f));
        assertFalse(rectangle.isMe(new Vec2(0.6f, 0), 0.5f));
    }

    /**
     * Writes one file entry per given line, the form that loadFromFile reads back.
     */
    private static void write(String name, String... lines) {
        TextFile.createTextFile(name, List.of(lines));
    }

    @Test
    public void trackFilesOfVersionThreeAndFourAndTheirFaults() {
        openClassic();
        DrumTrack track = field(screen(), "track");
        write("usr_v3.trk", "Version@3", "0@sprite_Snare1Drum", "250@sprite_Tom1Drum");
        track.loadFromFile("usr_v3.trk", "v3");
        List<?> events = field(track, "track");
        assertEquals(1, (int) field(events.get(0), "zone_number"));
        assertEquals(250L, (long) field(events.get(1), "time"));

        for (String[] bad : new String[][] {{"Version@4@1", "0@sprite_Snare1Drum@1"}, {"Vers@4", "0@sprite_Snare1Drum@1"},
                {"Version@four", "0@sprite_Snare1Drum@1"}, {"Version@4", "soon@sprite_Snare1Drum@1"},
                {"Version@4", "0@sprite_Snare1Drum@rim"}, {"Version@4"}}) {
            write("usr_bad.trk", bad);
            // The joined lines become the failure message, so a case that loads without error
            // names itself.
            assertThrows(String.join("|", bad), RuntimeException.class, () -> track.loadFromFile("usr_bad.trk", "bad"));
            assertTrue(track.isEmpty());
        }
        assertThrows(RuntimeException.class, () -> track.loadFromFile("usr_missing.trk", "missing"));
    }

    /**
     * Results go through a static method. A load result lacking the short-name extra, and an MP3
     * load with no extras, end in NullPointerException. The rename code with RESULT_OK, and a load
     * with RESULT_FIRST_USER, throw. A cancelled rename with a null intent must return without
     * error.
     */
    @Test
    public void activityResultsTakeTheLoadCodesWithTheirExtrasOnly() {
        openClassic();
        Intent noShortName = new Intent().putExtra(CommonDrumsScreen.EXTRA_LOAD_FILENAME, "usr_a.trk")
                .putExtra(CommonDrumsScreen.EXTRA_LOAD_MP3_FILENAME, "/a.mp3");
        assertThrows(NullPointerException.class, () -> CommonDrumsScreen.onActivityResult(
                CommonDrumsScreen.ACTIVITY_LOAD_CODE, Activity.RESULT_OK, noShortName));
        assertThrows(NullPointerException.class, () -> CommonDrumsScreen.onActivityResult(
                CommonDrumsScreen.ACTIVITY_LOAD_MP3_CODE, Activity.RESULT_OK, new Intent()));
        assertThrows(RuntimeException.class, () -> CommonDrumsScreen.onActivityResult(
                CommonDrumsScreen.ACTIVITY_RENAME_CODE, Activity.RESULT_OK, noShortName));
        assertThrows(RuntimeException.class, () -> CommonDrumsScreen.onActivityResult(
                CommonDrumsScreen.ACTIVITY_LOAD_CODE, Activity.RESULT_FIRST_USER, noShortName));
        CommonDrumsScreen.onActivityResult(CommonDrumsScreen.ACTIVITY_RENAME_CODE, Activity.RESULT_CANCELED, null);
    }

    /**
     * Names for the current minute and the next one, so a save that crosses a minute boundary
     * during the test still matches one of them.
     */
    private static String[] recordNames() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd_HH.mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        return new String[] {"usr_record" + format.format(new Date(now)), "usr_record" + format.format(new Date(now + 60_000))};
    }

    /**
     * One snare hit between startRecord and stopRecord, so the track has an event to save.
     */
    private static void recordHit() {
        DrumTrack track = field(screen(), "track");
        track.startRecord();
        track.touchDownUI(drum("sprite_Snare1Drum"), 1);
        track.stopRecord();
    }

    /**
     * Both base names already exist, so the save must pick the first free suffix, (2). Once (2)
     * through (99) are also taken for both minutes, no name is left and the save must throw.
     */
    @Test
    public void savesInTheSameMinuteGetSuffixesUpToNinetyNine() throws IOException {
        openClassic();
        File files = main().getFilesDir();
        for (String name : recordNames()) new File(files, name + ".trk").createNewFile();
        recordHit();
        screen().onSaveTouch();
        assertTrue(new File(files, recordNames()[0] + "(2).trk").exists() || new File(files, recordNames()[1] + "(2).trk").exists());

        for (String name : recordNames())
            for (int i = 2; i < 100; i++) new File(files, name + "(" + i + ").trk").createNewFile();
        recordHit();
        assertThrows(RuntimeException.class, () -> screen().onSaveTouch());
    }

    /**
     * A stored count of -1 keeps showRatingDialog false for RATING_SHOW calls in a row, leaves the
     * count at -1 and starts no activity.
     */
    @Test
    public void aNegativeRatingCountKeepsTheRatingDialogOff() {
        openClassic();
        SharedPreferences settings = main().getSharedPreferences(CommonDrumsScreen.PREF_SETTINGS, Context.MODE_PRIVATE);
        settings.edit().putInt(CommonDrumsScreen.KEY_RATING_COUNT, -1).commit();
        for (int i = 0; i < CommonDrumsScreen.RATING_SHOW; i++) assertFalse(screen().showRatingDialog());
        assertEquals(-1, settings.getInt(CommonDrumsScreen.KEY_RATING_COUNT, 0));
        assertNull(shadowOf(main()).getNextStartedActivity());
    }
}
