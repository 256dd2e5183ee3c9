/*
 * Caption subtype that disables autorotate_panorame after the parent's init and returns fixed
 * deltas of -0.14 vertical and 0.01 horizontal.
 */
package com.prinetra.drum_kit_library.screens.drums.classic;

import com.prinetra.drum_kit_library.Caption;

import welritor.dev.EngineCore.SaveFileManager;

class CommonBassCaption extends Caption {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);

        // Runs after super.init, so this assignment replaces whatever the parent's init stored in
        // the field.
        autorotate_panorame = false;
    }

    @Override
    protected float getVerticalDelta() {
        return -0.14f;
    }

    @Override
    protected float getHorizontalDelta() {
        return 0.01f;
    }
}
