/*
 * A closed hi-hat that sets auto_volume_panorame to true once base initialisation has run.
 */
package com.prinetra.drum_kit_library.screens.metall;

import com.prinetra.drum_kit_library.HHClose;

import welritor.dev.EngineCore.SaveFileManager;

public class MetallHiHatCloseDrum extends HHClose
{
    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        auto_volume_panorame = true;
    }
}
