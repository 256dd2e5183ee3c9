/*
 * JazzDrum subtype whose init chains through JazzDrum, which enables auto_volume_panorame, and
 * then disables auto_rotate_panorame.
 */
package com.prinetra.drum_kit_library.screens.drums.jazz;

import welritor.dev.EngineCore.SaveFileManager;

class CommonBassDrum extends JazzDrum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_rotate_panorame = false;
    }
}
