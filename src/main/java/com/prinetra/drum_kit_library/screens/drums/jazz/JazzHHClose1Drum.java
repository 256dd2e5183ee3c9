/*
 * HHClose subtype whose init runs HHClose's init first, then turns auto_volume_panorame on so that
 * value is the one kept.
 */
package com.prinetra.drum_kit_library.screens.drums.jazz;

import com.prinetra.drum_kit_library.HHClose;

import welritor.dev.EngineCore.SaveFileManager;

public class JazzHHClose1Drum extends HHClose {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_volume_panorame = true;
    }
}
