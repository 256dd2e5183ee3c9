/*
 * HHPedal subtype whose init runs HHPedal's init first, then turns auto_volume_panorame on so that
 * value is the one kept.
 */
package com.prinetra.drum_kit_library.screens.drums.jazz;

import com.prinetra.drum_kit_library.HHPedal;

import welritor.dev.EngineCore.SaveFileManager;

public class JazzHHPedal1Drum extends HHPedal {

    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_volume_panorame = true;
    }
}
