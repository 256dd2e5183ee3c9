package com.prinetra.drum_kit_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_library.Drum;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import device.DeviceGLThread;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.Sound;

/**
 * Starts MainActivity on the GL thread stand-in and opens screens and panels the way a user does.
 */
class DrumScreens {
    static final int RECORD = 0, PLAY = 1, STOP = 2, REPEAT = 3, SAVE = 4, LOAD = 5, MOVE = 6, MIXER = 7, MENU = 8;

    static ActivityController<MainActivity> app;

    static DeviceGLThread startMenu() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        return new DeviceGLThread(app.get()).start();
    }

    /** Taps the menu button (btn_classic or btn_hip_hop) and runs frames until its screen is up. */
    static DeviceGLThread open(DeviceGLThread device, String button) {
        ExtendedSprite btn = ReflectionHelpers.getField(Engine.getActiveScreen(), button);
        device.tap(btn.pos());
        for (int i = 0; i < 20 && !(Engine.getActiveScreen() instanceof CommonDrumsScreen); i++) device.frames(1);
        return device;
    }

    static DeviceGLThread openClassic() {
        return open(startMenu(), "btn_classic");
    }

    static CommonDrumsScreen screen() {
        return (CommonDrumsScreen) Engine.getActiveScreen();
    }

    static Drum drum(String name) {
        return screen().getDrum(name);
    }

    static <T> T field(Object object, String name) {
        return ReflectionHelpers.getField(object, name);
    }

    /** One of the buttons panel's buttons, in the order of the constants above. */
    static ExtendedSprite button(int index) {
        List<ExtendedSprite> buttons = field(field(screen(), "buttonsPanel"), "buttons");
        return buttons.get(index);
    }

    /** Slides the buttons panel out with its menu button. */
    static DeviceGLThread showPanel(DeviceGLThread device) {
        return device.tap(button(MENU).pos()).run(Duration.ofSeconds(2));
    }

    /**
     * The activity that the last started dialog request asked for, created and shown; the app is
     * paused behind it, as on a device.
     */
    static <T extends Activity> T dialog(Activity from, Class<T> type) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        if (from == app.get()) app.pause();
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the dialog's result back to the activity that started it, which then resumes. */
    static void returnResult(Activity from, Activity dialog) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        if (from == app.get()) app.resume();
    }

    static String string(String name) {
        return Engine.getResources().getString(Engine.getResIdentifier(name, "string"));
    }

    static <T extends android.view.View> T view(Activity activity, String id) {
        return activity.findViewById(Engine.getResIdentifier(id, "id"));
    }

    static Activity main() {
        return (Activity) Engine.getContext();
    }

    /** What the drum's sound pool played, oldest first. */
    static List<ShadowSoundPool.Playback> played(Drum drum) {
        Sound sound = field(drum, "sound_1");
        SoundPool pool = field(sound, "soundPool");
        return field(shadowOf(pool), "playedSounds");
    }

    static ShadowSoundPool.Playback lastPlayed(Drum drum) {
        List<ShadowSoundPool.Playback> played = played(drum);
        return played.get(played.size() - 1);
    }
}
