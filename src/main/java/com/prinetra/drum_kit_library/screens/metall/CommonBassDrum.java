/*
 * A Drum that, after base loading, sets auto_rotate_panorame to false and auto_volume_panorame to
 * true.
 */
package com.prinetra.drum_kit_library.screens.metall;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;

class CommonBassDrum extends Drum
{
    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        auto_rotate_panorame = false;
        auto_volume_panorame = true;
    }
}
