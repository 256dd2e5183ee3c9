/*
 * Drum whose only change is turning off auto_rotate_panorame once the base init has finished.
 */
package com.prinetra.drum_kit_library.screens.classic;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;

public class CommonBassDrum extends Drum {
    @Override public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        // Assigned after super.init so the base initialisation runs first and this value is the
        // one that stays.
        auto_rotate_panorame = false;
    }
}
