/*
 * Exercises the classic screen's MP3 panel: loading a file through the ActivityLoadMp3 dialog,
 * then play, pause, stop, repeat, seeking, volume and pausing with the app. Before each test a
 * content provider under the media authority answers MediaStore queries with three external files.
 * ShadowMediaPlayer is given lengths for two of them and an IOException for the third, so the
 * app's MediaPlayer acts as if they existed. Tests open the panel with openPanel. pick then builds
 * the dialog that the last tap asked for, checks an entry, accepts, returns the result to
 * MainActivity and runs frames. Player state is read by reflection on mp3_player and its Music.
 */
package com.prinetra.drum_kit_free;

import static com.prinetra.drum_kit_free.DrumScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinetra.drum_kit_library.activities.ActivityLoadMp3;
import com.prinetra.drum_kit_library.panels.mp3_panel_menu.Mp3Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import device.DeviceGLThread;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Music;
import welritor.dev.EngineCore.Vec2;
import welritor.dev.UIComponents.buttons.GLButton;
import welritor.dev.UIComponents.panels.AutoSlidePanel;

@RunWith(RobolectricTestRunner.class)
public class Mp3Test {
    /** The device's MediaStore: music (path, display name) by volume. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows keyed by content URI, static and shared across tests, hence the clear in
         * registerMusic. Each row's values fill the caller's projection columns in order.
         */
        static final Map<Uri, String[][]> music = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI with no entry gives null; an empty array, as one test sets for the internal
            // URI, gives an empty cursor instead.
            if (!music.containsKey(uri)) return null;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : music.get(uri)) cursor.addRow(row);
            return cursor;
        }

        /**
         * Only query serves data; the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Paths the provider lists. registerMusic gives BEAT 205 000 ms, GROOVE 70 000 ms and BROKEN
     * an IOException.
     */
    private static final String BEAT = "/sdcard/Music/beat.mp3", BROKEN = "/sdcard/Music/broken.mp3",
            GROOVE = "/sdcard/Music/groove.mp3";
    /**
     * Indices into Mp3Player's buttons list. These declarations take precedence over the same
     * names imported from DrumScreens, which index the other panel.
     */
    private static final int MENU = 0, LOAD = 1, PLAY = 2, STOP = 3, REPEAT = 4;

    /**
     * Read permission is granted by default, so only the test that denies it goes through the
     * permission step.
     */
    @Before
    public void registerMusic() {
        MediaProvider.music.clear();
        MediaProvider.music.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[][] {{BEAT, "beat.mp3"}, {BROKEN, "broken.mp3"}, {GROOVE, "groove.mp3"}});
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BEAT), new ShadowMediaPlayer.MediaInfo(205_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GROOVE), new ShadowMediaPlayer.MediaInfo(70_000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException("broken"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Each getter reads its field afresh, so after a new load it returns the objects in use at
     * that moment.
     */
    private static Mp3Player player() {
        return field(screen(), "mp3_player");
    }

    private static ExtendedSprite mp3Button(int index) {
        List<ExtendedSprite> buttons = field(player(), "buttons");
        return buttons.get(index);
    }

    private static Music music() {
        return field(player(), "music");
    }

    private static MediaPlayer mediaPlayer() {
        return field(music(), "player");
    }

    /** Opens the classic screen with the MP3 panel slid out. */
    private static DeviceGLThread openPanel() {
        // Two seconds of frames let the slide finish before the panel's buttons are tapped.
        return openClassic().tap(mp3Button(MENU).pos()).run(Duration.ofSeconds(2));
    }

    /** Picks the entry at index in the dialog that the last tap opened, and hands it to the screen. */
    private static void pick(DeviceGLThread device, int index) {
        // dialog pauses MainActivity behind the new dialog and returnResult resumes it; the two
        // frames after let the screen act on the result.
        ActivityLoadMp3 dialog = dialog(main(), ActivityLoadMp3.class);
        RadioGroup files = view(dialog, "rg_files");
        files.check(files.getChildAt(index).getId());
        ((Button) view(dialog, "btn_accept")).performClick();
        returnResult(main(), dialog);
        device.frames(2);
    }

    /**
     * The player panel and its lower panel slide together. Shown, both right edges meet the
     * world's right bound; a second tap returns each to its own starting x.
     */
    @Test
    public void thePanelMenuButtonSlidesBothMp3PanelsOutAndBack() {
        DeviceGLThread device = openClassic();
        AutoSlidePanel down = field(player(), "mp3_down_panel");
        float hidden = player().posX(), downHidden = down.posX();

        device.tap(mp3Button(MENU).pos()).run(Duration.ofSeconds(2));
        assertEquals(screen().getWorldBounds().right(), player().right(), 1e-5);
        assertEquals(screen().getWorldBounds().right(), down.right(), 1e-5);
        device.tap(mp3Button(MENU).pos()).run(Duration.ofSeconds(2));
        assertEquals(hidden, player().posX(), 1e-5);
        assertEquals(downHidden, down.posX(), 1e-5);
    }

    /**
     * With permission denied, the dialog shows need_read_external_permission, requests
     * READ_EXTERNAL_STORAGE and keeps Accept disabled, even after a result that grants nothing.
     * Once granted, it lists the three external files with the first checked. The internal list is
     * empty, so its caption adds the empty-storage text and Accept turns off again.
     */
    @Test
    public void theLoadDialogListsMusicAndTheChosenFileOpensWithItsTime() {
        // An empty array makes the internal query return an empty cursor rather than null.
        MediaProvider.music.put(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[0][]);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceGLThread device = openPanel();
        device.tap(mp3Button(LOAD).pos());
        ActivityLoadMp3 dialog = dialog(main(), ActivityLoadMp3.class);
        TextView caption = view(dialog, "main_caption");
        RadioGroup files = view(dialog, "rg_files");
        Button accept = view(dialog, "btn_accept");
        assertEquals(string("need_read_external_permission"), caption.getText().toString());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(accept.isEnabled());
        dialog.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(string("need_read_external_permission"), caption.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(string("load_mp3_external_audio_content"), caption.getText().toString());
        assertEquals(3, files.getChildCount());
        assertEquals("beat.mp3", ((RadioButton) files.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) files.getChildAt(0)).isChecked());
        assertTrue(accept.isEnabled());

        ((Button) view(dialog, "btn_internal")).performClick();
        assertEquals(string("load_mp3_internal_audio_content") + " " + string("load_mp3_audio_storage_empty"),
                caption.getText().toString());
        assertFalse(accept.isEnabled());
        ((Button) view(dialog, "btn_external")).performClick();
        // The dialog is handed back without pressing Accept before the real load below.
        returnResult(main(), dialog);

        device.tap(mp3Button(LOAD).pos());
        pick(device, 0);
        assertTrue(music().isPrepared());
        assertEquals(string("loaded") + " beat.mp3", ShadowToast.getTextOfLatestToast());
        // 205 000 ms shows as 03:25, that is, 205 s is 3 min 25 s.
        assertEquals("00:00/03:25", field(player(), "chars_time").toString());

        // Another file accepted while music plays is loaded silent, with Play unchecked.
        device.tap(mp3Button(PLAY).pos()).tap(mp3Button(LOAD).pos());
        pick(device, 2);
        assertEquals(string("loaded") + " groove.mp3", ShadowToast.getTextOfLatestToast());
        assertFalse(((GLButton) mp3Button(PLAY)).isChecked());
        assertFalse(mediaPlayer().isPlaying());

        // A file that cannot be opened leaves the one before, with its time, to play on.
        device.tap(mp3Button(PLAY).pos()).run(Duration.ofSeconds(2)).tap(mp3Button(LOAD).pos());
        pick(device, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string("cant_open_file") + " " + BROKEN));
        // Groove played for two seconds before the failed load, so the time still reads 00:02 of
        // 01:10 and Play resumes it.
        assertEquals("00:02/01:10", field(player(), "chars_time").toString());
        device.tap(mp3Button(PLAY).pos());
        assertTrue(mediaPlayer().isPlaying());
    }

    /**
     * Play with nothing loaded opens the load dialog and stays unchecked; accepting a file then
     * starts it and checks Play.
     */
    @Test
    public void playBeforeAnyFileOpensTheDialogAndStartsTheChosenFile() {
        DeviceGLThread device = openPanel();
        device.tap(mp3Button(PLAY).pos());
        assertFalse(((GLButton) mp3Button(PLAY)).isChecked());
        pick(device, 0);
        assertTrue(mediaPlayer().isPlaying());
        assertTrue(((GLButton) mp3Button(PLAY)).isChecked());
    }

    /**
     * BEAT is registered again with 2 000 ms, replacing its 205 s, so the file ends within the
     * test. Pause keeps the position and Play resumes from it. Stop rewinds, so playing again
     * starts before the paused point. Repeat toggles looping on and off. With looping off, 2.5 s
     * of frames run past the end, after which Play is unchecked and the position is 0.
     */
    @Test
    public void playPauseStopAndRepeatActOnTheMusicWhichRewindsAtItsEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BEAT), new ShadowMediaPlayer.MediaInfo(2_000, 0));
        DeviceGLThread device = openPanel();
        device.tap(mp3Button(LOAD).pos());
        pick(device, 0);

        device.tap(mp3Button(PLAY).pos()).run(Duration.ofMillis(500));
        assertTrue(mediaPlayer().isPlaying());
        device.tap(mp3Button(PLAY).pos());
        assertFalse(mediaPlayer().isPlaying());
        int paused = mediaPlayer().getCurrentPosition();
        assertTrue(paused > 0);
        device.tap(mp3Button(PLAY).pos());
        assertTrue(mediaPlayer().getCurrentPosition() >= paused);

        device.tap(mp3Button(STOP).pos());
        assertFalse(mediaPlayer().isPlaying());
        assertFalse(((GLButton) mp3Button(PLAY)).isChecked());
        device.tap(mp3Button(PLAY).pos());
        assertTrue(mediaPlayer().getCurrentPosition() < paused);

        device.tap(mp3Button(REPEAT).pos());
        assertTrue(mediaPlayer().isLooping());
        device.tap(mp3Button(REPEAT).pos());
        assertFalse(mediaPlayer().isLooping());

        device.run(Duration.ofMillis(2_500));
        assertFalse(((GLButton) mp3Button(PLAY)).isChecked());
        assertEquals(0, mediaPlayer().getCurrentPosition());
    }

    /**
     * The knob is dragged to the slider's own x, which the expected value treats as the midpoint.
     * Nothing seeks while the finger moves; on release the player seeks to half of 205 000 ms, 102
     * 500 within 300. The volume knob at start_pos + 0.3 × work_width sets 0.3 on the Music and on
     * the MediaPlayer's left channel.
     */
    @Test
    public void theProgressSliderSeeksOnReleaseAndTheVolumeSliderSetsTheVolume() {
        DeviceGLThread device = openPanel();
        device.tap(mp3Button(LOAD).pos());
        pick(device, 0);
        AutoSlidePanel down = field(player(), "mp3_down_panel");
        ExtendedSprite progress = field(down, "progress_slide"), volume = field(down, "volume_slide");

        ExtendedSprite knob = field(progress, "knob");
        float middle = progress.posX();
        // Down and move without up, so the position must still be 0 before release.
        device.down(0, device.pixelX(knob.pos()), device.pixelY(knob.pos()))
                .move(0, device.pixelX(new Vec2(middle, knob.posY())), device.pixelY(knob.pos()));
        assertEquals(0, mediaPlayer().getCurrentPosition());
        device.up(0, device.pixelX(new Vec2(middle, knob.posY())), device.pixelY(knob.pos()));
        assertEquals(102_500, mediaPlayer().getCurrentPosition(), 300);

        knob = field(volume, "knob");
        float start = field(volume, "start_pos"), width = field(volume, "work_width");
        device.drag(new Vec2().set(knob.pos()), new Vec2(start + 0.3f * width, knob.posY()));
        assertEquals(0.3f, music().getLeftVolume(), 1e-3);
        assertEquals(0.3f, shadowOf(mediaPlayer()).getLeftVolume(), 1e-3);
    }

    /**
     * Pausing the activity pauses the music; resuming plus one frame plays it again, with Play
     * still checked.
     */
    @Test
    public void theMusicPausesWithTheAppAndPlaysOnWhenItResumes() {
        DeviceGLThread device = openPanel();
        device.tap(mp3Button(LOAD).pos());
        pick(device, 0);
        device.tap(mp3Button(PLAY).pos());
        assertTrue(mediaPlayer().isPlaying());

        app.pause();
        assertFalse(mediaPlayer().isPlaying());
        app.resume();
        device.frames(1);
        assertTrue(mediaPlayer().isPlaying());
        assertTrue(((GLButton) mp3Button(PLAY)).isChecked());
    }
}
