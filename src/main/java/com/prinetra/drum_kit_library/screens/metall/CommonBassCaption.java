/*
 * A Caption that clears autorotate_panorame after base loading and always reports a vertical delta
 * of -0.1.
 */
package com.prinetra.drum_kit_library.screens.metall;

import com.prinetra.drum_kit_library.Caption;

import welritor.dev.EngineCore.SaveFileManager;

class CommonBassCaption extends Caption
{
    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        autorotate_panorame = false;
    }

    @Override
    protected float getVerticalDelta() {
        return -0.1f;
    }
}
