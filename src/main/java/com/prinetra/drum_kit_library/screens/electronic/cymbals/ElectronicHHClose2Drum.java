/*
 * HHClose subtype that turns auto_volume_panorame on after HHClose's init and returns its own
 * sprite name from getHHOpenName.
 */
package com.prinetra.drum_kit_library.screens.electronic.cymbals;

import com.prinetra.drum_kit_library.HHClose;

import welritor.dev.EngineCore.SaveFileManager;

public class ElectronicHHClose2Drum extends HHClose {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_volume_panorame = true;
    }

    /**
     * Replaces the inherited name with a fixed one used only by this class.
     */
    @Override
    protected String getHHOpenName() {
        return "sprite_HiHatOpen2Drum";
    }
}
