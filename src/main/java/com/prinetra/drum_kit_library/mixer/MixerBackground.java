/*
 * Backdrop sprite for one mixer row, built from the given area with autoUpdate switched on.
 */
package com.prinetra.drum_kit_library.mixer;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;

public class MixerBackground extends ExtendedSprite {
    public MixerBackground(RGroup rgroup, Area area) {
        super(rgroup, area, true);
        autoUpdate = true;
    }
}
