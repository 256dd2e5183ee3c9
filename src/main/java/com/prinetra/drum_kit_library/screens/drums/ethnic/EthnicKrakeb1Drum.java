/*
 * EthnicDrum subtype whose init chains through EthnicDrum, which enables auto_volume_panorame, and
 * then disables auto_rotate_panorame.
 */
package com.prinetra.drum_kit_library.screens.drums.ethnic;

import welritor.dev.EngineCore.SaveFileManager;

public class EthnicKrakeb1Drum extends EthnicDrum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_rotate_panorame = false;
    }
}
