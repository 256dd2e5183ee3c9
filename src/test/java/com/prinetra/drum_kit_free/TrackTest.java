/*
 * Robolectric tests that drive the classic drum screen through the simulated GL thread: taps on
 * panel buttons and drum sprites record a track, which is then played, saved to the app's files
 * directory, loaded, renamed or deleted through dialog activities. The helpers here write track
 * files with chosen modification times, open the load dialog and read the names it lists. Most
 * tests show the panel, tap, and then pump a frame after a dialog result so the screen can act on
 * it. The rating counter in shared preferences is checked both from the save button and from the
 * rating dialog's own buttons.
 */
package com.prinetra.drum_kit_free;

import static com.prinetra.drum_kit_free.DrumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_library.Drum;
import com.prinetra.drum_kit_library.DrumTrack;
import com.prinetra.drum_kit_library.activities.ActivityAreYouSureDelete;
import com.prinetra.drum_kit_library.activities.ActivityLoad;
import com.prinetra.drum_kit_library.activities.ActivityRating;
import com.prinetra.drum_kit_library.activities.ActivityRename;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import device.DeviceGLThread;
import welritor.dev.EngineCore.Engine;
import welritor.dev.UIComponents.buttons.GLButton;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * The view must be a Button; any other view type makes the cast throw.
     */
    private static void click(Activity activity, String id) {
        ((Button) view(activity, id)).performClick();
    }

    /**
     * Lines are joined with "\n" and get no trailing newline, so each string becomes one line of
     * the file.
     */
    private static File track(String name, long modified, String... lines) throws IOException {
        File file = new File(main().getFilesDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(String.join("\n", lines));
        }
        // The time is set only after the writer has closed, because a later write would reset it
        // to now; the load test relies on these times to list the newest file first.
        file.setLastModified(modified);
        return file;
    }

    /** Taps the panel's load button and shows the dialog it asks for. */
    private static ActivityLoad openLoad(DeviceGLThread device) {
        device.tap(button(LOAD).pos());
        return dialog(main(), ActivityLoad.class);
    }

    /**
     * Reads the radio buttons in child order, so the list follows the on-screen order; labels are
     * the file names without "usr_" and ".trk", as "usr_new.trk" listed as "new" shows.
     */
    private static List<String> listed(ActivityLoad load) {
        RadioGroup group = view(load, "load_rg_files");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        return names;
    }

    /**
     * The panel's button is cast so its checked state can be read.
     */
    private static GLButton panelButton(int index) {
        return (GLButton) button(index);
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 s, and pumps one frame per poll so the screen can
     * uncheck PLAY when playback ends; a timeout returns silently, so callers assert the state
     * afterwards.
     */
    private static void waitForPlayback(DeviceGLThread device) throws InterruptedException {
        for (int i = 0; i < 100 && panelButton(PLAY).isChecked(); i++) {
            Thread.sleep(50);
            device.frames(1);
        }
    }

    /** Records a snare hit, then a tom hit 200 ms later. */
    private static DeviceGLThread record() throws InterruptedException {
        DeviceGLThread device = showPanel(openClassic());
        // RECORD is tapped before the first hit, so the snare is stored at time 0.
        device.tap(button(RECORD).pos()).tap(drum("sprite_Snare1Drum").pos());
        // This sleep sets the gap between the two hits that the playback test measures.
        Thread.sleep(200);
        return device.tap(drum("sprite_Tom1Drum").pos()).tap(button(STOP).pos());
    }

    @Test
    public void recordedHitsPlayBackInOrderAndTimeAndRepeatLoopsThem() throws InterruptedException {
        DeviceGLThread device = record();
        // The screen's private "track" field is a DrumTrack, and its own "track" list holds the
        // recorded events.
        List<?> events = field(field(screen(), "track"), "track");
        assertEquals(2, events.size());
        assertEquals(0L, (long) field(events.get(0), "time"));
        long gap = field(events.get(1), "time");
        // The gap must cover at least the 200 ms slept and stay under one second.
        assertTrue("gap " + gap, gap >= 200 && gap < 1000);

        // The count is expected to rise by two, one for the snare and one for the tom, so this
        // list gathers playbacks of both drums.
        List<ShadowSoundPool.Playback> played = played(drum("sprite_Snare1Drum"));
        int before = played.size();
        long start = System.nanoTime();
        device.tap(button(PLAY).pos());
        assertTrue(panelButton(PLAY).isChecked());
        waitForPlayback(device);
        assertFalse(panelButton(PLAY).isChecked());
        // Playback lasts at least one second past the last hit; with a 230 ms gap, PLAY stays
        // checked for at least 1230 ms.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= gap + 1000);
        assertEquals(before + 2, played.size());
        // The snare plays at 0.8 and the tom at 0.85, in recording order.
        assertEquals(0.8f, played.get(before).leftVolume, 1e-6);
        assertEquals(0.85f, played.get(before + 1).leftVolume, 1e-6);

        // With REPEAT on, the loop waits for six playbacks, which is three passes of the two-hit
        // track, and PLAY stays checked until STOP is tapped.
        device.tap(button(REPEAT).pos()).tap(button(PLAY).pos());
        for (int i = 0; i < 100 && played.size() < before + 6; i++) Thread.sleep(50);
        device.frames(1);
        assertTrue(panelButton(PLAY).isChecked());
        device.tap(button(STOP).pos());
        assertFalse(panelButton(PLAY).isChecked());
    }

    @Test
    public void saveWritesANewTrackAndTellsWhenThereIsNothingNewToSave() throws InterruptedException {
        DeviceGLThread device = showPanel(openClassic());
        // With nothing recorded, SAVE writes no file and only shows a toast.
        device.tap(button(SAVE).pos());
        assertEquals(string("nothing_to_save_local"), ShadowToast.getTextOfLatestToast());

        device = record();
        device.tap(button(SAVE).pos());
        String[] saved = main().getFilesDir().list((dir, name) -> name.endsWith(".trk"));
        assertEquals(1, saved.length);
        // The name is "usr_record" plus a stamp of four digits, then two-digit groups joined by
        // dots and one underscore.
        assertTrue(saved[0], saved[0].matches("usr_record\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d\\.\\d\\d\\.trk"));
        // Drops the four-character "usr_" prefix and the ".trk" suffix; "usr_abc.trk" gives "abc".
        String shortName = saved[0].substring(4, saved[0].length() - 4);
        assertEquals(string("saved_to_local") + " " + shortName, ShadowToast.getTextOfLatestToast());

        // A second save of the same track writes no new file and names the file it was saved to.
        device.tap(button(SAVE).pos());
        assertEquals(string("already_saved_to_local") + " " + shortName, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyTenthSaveOpensTheRatingDialog() {
        DeviceGLThread device = showPanel(openClassic());
        // Starting the counter at 8 means the first SAVE, even with nothing to save, brings it to
        // 9 and starts no activity, and the second brings it to 10 and opens the rating dialog.
        main().getSharedPreferences(CommonDrumsScreen.PREF_SETTINGS, Context.MODE_PRIVATE).edit()
                .putInt(CommonDrumsScreen.KEY_RATING_COUNT, 8).commit();
        device.tap(button(SAVE).pos());
        // getNextStartedActivity also removes the intent it returns, so the next call sees only
        // later starts.
        assertEquals(null, shadowOf(main()).getNextStartedActivity());
        device.tap(button(SAVE).pos());
        assertEquals(ActivityRating.class.getName(), shadowOf(main()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoadDialogListsTracksNewestFirstAndAcceptLoadsTheChecked() throws IOException {
        DeviceGLThread device = showPanel(openClassic());
        CommonDrumsScreen drums = screen();
        // With no track files, the caption reports the empty list and accept and delete are
        // disabled.
        ActivityLoad empty = openLoad(device);
        assertEquals(string("load_empty_files"), ((TextView) view(empty, "load_caption")).getText().toString());
        assertFalse(((Button) view(empty, "load_btn_accept")).isEnabled());
        assertFalse(((Button) view(empty, "load_btn_delete")).isEnabled());
        click(empty, "load_btn_close");
        // The dialog's result is handed back to the main activity, and the frame lets the screen
        // handle it; closing must leave the drum screen active.
        returnResult(main(), empty);
        device.frames(1);
        assertSame(drums, Engine.getActiveScreen());

        // Version 3 lines carry two "@" fields and version 4 lines three; the newer modification
        // time puts "new" first.
        track("usr_old.trk", 1_000_000, "Version@3", "0@sprite_Snare1Drum");
        track("usr_new.trk", 2_000_000, "Version@4", "0@sprite_Snare1Drum@2", "120@sprite_Tom1Drum@1");
        ActivityLoad load = openLoad(device);
        assertEquals(List.of("new", "old"), listed(load));
        // The first entry, the newest, starts out checked.
        assertTrue(((RadioButton) ((RadioGroup) view(load, "load_rg_files")).getChildAt(0)).isChecked());
        click(load, "load_btn_close");
        returnResult(main(), load);
        device.frames(1);
        // The DrumTrack is read before accept and checked after it, so loading fills this same
        // object rather than replacing it.
        DrumTrack track = field(screen(), "track");
        assertTrue(track.isEmpty());

        load = openLoad(device);
        click(load, "load_btn_accept");
        returnResult(main(), load);
        device.frames(1);
        assertFalse(track.isEmpty());
        assertEquals("usr_new.trk", track.getFileName());
        assertEquals(string("loaded") + " new", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrackNamingADrumThisScreenLacksIsRefused() throws IOException {
        DeviceGLThread device = showPanel(openClassic());
        // The cowbell drum is not on the classic screen, so the whole track is refused and the
        // valid snare line is not kept either.
        track("usr_cowbell.trk", 1_000_000, "Version@4", "0@sprite_Snare1Drum@1", "100@sprite_Cowbell1Drum@1");
        ActivityLoad load = openLoad(device);
        click(load, "load_btn_accept");
        returnResult(main(), load);
        device.frames(1);
        assertEquals(string("record_incompatible") + " drum_name = sprite_Cowbell1Drum", ShadowToast.getTextOfLatestToast());
        assertTrue(((DrumTrack) field(screen(), "track")).isEmpty());
    }

    @Test
    public void renameFromTheLoadDialogRenamesTheFile() throws IOException {
        DeviceGLThread device = showPanel(openClassic());
        track("usr_beat.trk", 1_000_000, "Version@4", "0@sprite_Snare1Drum@1");
        ActivityLoad load = openLoad(device);

        click(load, "load_btn_rename");
        // The rename dialog opens from the load dialog with the short name already filled in.
        ActivityRename rename = dialog(load, ActivityRename.class);
        EditText name = view(rename, "rename_fname");
        assertEquals("beat", name.getText().toString());
        // Clearing the name disables both buttons, and typing a new name enables rename again.
        click(rename, "rename_btn_clear");
        assertFalse(((Button) view(rename, "rename_btn_rename")).isEnabled());
        assertFalse(((Button) view(rename, "rename_btn_clear")).isEnabled());
        name.setText("groove");
        assertTrue(((Button) view(rename, "rename_btn_rename")).isEnabled());
        click(rename, "rename_btn_rename");
        // Returning the result to the load dialog renames the file with its prefix and suffix and
        // refreshes the list.
        returnResult(load, rename);

        assertEquals(List.of("groove"), listed(load));
        assertTrue(new File(load.getFilesDir(), "usr_groove.trk").exists());
        assertFalse(new File(load.getFilesDir(), "usr_beat.trk").exists());
    }

    @Test
    public void deleteFromTheLoadDialogAsksFirst() throws IOException {
        DeviceGLThread device = showPanel(openClassic());
        File beat = track("usr_beat.trk", 1_000_000, "Version@4", "0@sprite_Snare1Drum@1");
        ActivityLoad load = openLoad(device);

        click(load, "load_btn_delete");
        // The confirmation shows the short name; "no" leaves the file in place.
        ActivityAreYouSureDelete sure = dialog(load, ActivityAreYouSureDelete.class);
        assertEquals("beat", ((TextView) view(sure, "are_you_sure_fname")).getText().toString());
        click(sure, "are_you_sure_btn_no");
        returnResult(load, sure);
        assertTrue(beat.exists());

        click(load, "load_btn_delete");
        sure = dialog(load, ActivityAreYouSureDelete.class);
        click(sure, "are_you_sure_btn_yes");
        returnResult(load, sure);
        assertFalse(beat.exists());
        assertEquals(List.of(), listed(load));
    }

    @Test
    public void rateOpensTheStoreAndTurnsTheDialogOffNoMoreTurnsItOffNotNowKeepsTheCount() {
        openClassic();
        android.content.SharedPreferences settings = main().getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().putInt("rating_count", 3).commit();

        // Each setupActivity call creates and resumes a new rating dialog.
        ActivityRating rating = org.robolectric.Robolectric.setupActivity(ActivityRating.class);
        // "Not now" finishes the dialog and leaves the counter at 3.
        click(rating, "rating_btn_no_now");
        assertTrue(rating.isFinishing());
        assertEquals(3, settings.getInt("rating_count", 0));

        rating = org.robolectric.Robolectric.setupActivity(ActivityRating.class);
        // Rating starts a market intent for this package and sets the counter to -1, which turns
        // the dialog off.
        click(rating, "rating_btn_rating");
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals("market://details?id=com.prinetra.drum_kit_free", store.getDataString());
        assertEquals(-1, settings.getInt("rating_count", 0));

        settings.edit().putInt("rating_count", 3).commit();
        // With activity checking on, an intent that no activity resolves fails to start; the
        // dialog still finishes, and the counter stays at 3.
        shadowOf(main().getApplication()).checkActivities(true);
        rating = org.robolectric.Robolectric.setupActivity(ActivityRating.class);
        click(rating, "rating_btn_rating");
        assertTrue(rating.isFinishing());
        assertEquals(3, settings.getInt("rating_count", 0));

        rating = org.robolectric.Robolectric.setupActivity(ActivityRating.class);
        rating = org.robolectric.Robolectric.setupActivity(ActivityRating.class);
        // "No more" also sets the counter to -1.
        click(rating, "rating_btn_no_more");
        assertEquals(-1, settings.getInt("rating_count", 0));
        assertTrue(rating.isFinishing());
    }
}
