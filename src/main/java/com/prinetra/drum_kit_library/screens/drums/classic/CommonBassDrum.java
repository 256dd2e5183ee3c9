/*
 * Drum subtype whose init runs Drum's init first, then switches auto_rotate_panorame off so that
 * value is the one kept.
 */
package com.prinetra.drum_kit_library.screens.drums.classic;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;

class CommonBassDrum extends Drum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_rotate_panorame = false;
    }
}
