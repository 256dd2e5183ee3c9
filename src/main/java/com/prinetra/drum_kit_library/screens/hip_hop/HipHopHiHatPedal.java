/*
 * A hi-hat pedal that looks up the open hi-hat Drum by its save name during init and stops that
 * drum's sound 1 before every pedal play.
 */
package com.prinetra.drum_kit_library.screens.hip_hop;

import com.prinetra.drum_kit_library.Drum;
import com.prinetra.drum_kit_library.HHPedal;

import welritor.dev.EngineCore.SaveFileManager;

public class HipHopHiHatPedal extends HHPedal
{
    private Drum open_hat;

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);

        // play relies on this lookup, so init must run before any play call.
        open_hat = (Drum)loader.getObject("sprite_HiHatOpen1Drum");
    }

    @Override
    public void play(int zone_number) {
        open_hat.stopSound(1);
        super.play(zone_number);
    }
}
