package com.prinetra.drum_kit_library.mixer;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;

/**
 * Draggable knob sprite of one mixer row, moved and scaled by MixerControl.
 */
public class MixerRegulator extends ExtendedSprite {
    public MixerRegulator(RGroup rgroup, Area area) {
        super(rgroup, area, true);
        autoUpdate = true;
    }
}
