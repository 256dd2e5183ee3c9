/*
 * Caption subtype that disables autorotate_panorame after the parent's init and returns fixed
 * deltas of 0.7 vertical and 0.05 horizontal.
 */
package com.prinetra.drum_kit_library.screens.drums.hip_hop;

import com.prinetra.drum_kit_library.Caption;

import welritor.dev.EngineCore.SaveFileManager;

class CommonBassCaption extends Caption {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        autorotate_panorame = false;
    }

    @Override
    protected float getVerticalDelta() {
        return 0.7F;
    }

    @Override
    protected float getHorizontalDelta() {
        return 0.05F;
    }
}
