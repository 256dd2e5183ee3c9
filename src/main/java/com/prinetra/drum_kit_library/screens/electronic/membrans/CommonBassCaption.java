/*
 * Caption subtype that disables autorotate_panorame after init and returns 0.35 as the vertical
 * delta, keeping the inherited horizontal delta.
 */
package com.prinetra.drum_kit_library.screens.electronic.membrans;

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
        return 0.35f;
    }
}
