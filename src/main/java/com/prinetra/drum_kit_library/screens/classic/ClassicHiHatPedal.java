/*
 * Hi-hat pedal that looks up the open hi-hat drum during init and silences it whenever the pedal
 * plays.
 */
package com.prinetra.drum_kit_library.screens.classic;

import com.prinetra.drum_kit_library.Drum;
import com.prinetra.drum_kit_library.HHPedal;

import welritor.dev.EngineCore.SaveFileManager;

public class ClassicHiHatPedal extends HHPedal {
    private Drum open_hat;

    @Override public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        // The key must hold a Drum; init has to run before play, or open_hat is still null and
        // play throws NullPointerException.
        open_hat = (Drum) loader.getObject("sprite_HiHatOpen1Drum");
    }

    @Override public void play(int zone_number) {
        // Pressing the pedal cuts off the ringing open hi-hat
        open_hat.stopSound(1);
        super.play(zone_number);
    }
}
