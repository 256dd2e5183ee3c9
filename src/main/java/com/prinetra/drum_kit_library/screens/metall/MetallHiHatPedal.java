/*
 * A hi-hat pedal that sets auto_volume_panorame to true once base initialisation has run.
 */
package com.prinetra.drum_kit_library.screens.metall;

import com.prinetra.drum_kit_library.HHPedal;

import welritor.dev.EngineCore.SaveFileManager;

public class MetallHiHatPedal extends HHPedal
{
    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        auto_volume_panorame = true;
    }
}
