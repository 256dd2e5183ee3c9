/*
 * Drum subtype extended by EthnicKrakeb1Drum and EthnicWoodblock1Drum; its init runs Drum's init,
 * then turns auto_volume_panorame on.
 */
package com.prinetra.drum_kit_library.screens.drums.ethnic;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;

class EthnicDrum extends Drum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_volume_panorame = true;
    }
}
