/*
 * Drum subtype extended by this package's CommonBassDrum; its init runs Drum's init, then turns
 * auto_volume_panorame on.
 */
package com.prinetra.drum_kit_library.screens.drums.jazz;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;

class JazzDrum extends Drum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_volume_panorame = true;
    }
}
