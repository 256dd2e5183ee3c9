/*
 * Mixer row bound to one zone of a drum. The caption is that zone's shape name, and the volume is
 * read from and written to the drum for that zone.
 */
package com.prinetra.drum_kit_library.mixer;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Vec2;

public class MixerControlDrum extends MixerControl {
    private Drum drum;
    private int zone;

    public MixerControlDrum(CommonDrumsScreen screen, Drum drum, int zone, RGroup mixer_rgroup, Area area_background, Area area_regulator) {
        super(screen, mixer_rgroup, drum.getShapeName(zone), area_background, area_regulator);
        this.drum = drum;
        this.zone = zone;
    }

    @Override
    public boolean onTouchUp(Vec2 touch, int pointerID) {
        boolean result = super.onTouchUp(touch, pointerID);
        if (result) drum.play(zone);
        return result;
    }

    @Override
    protected void writeVolume(float volume) {
        drum.setVolume(zone, volume);
    }

    @Override
    protected float readVolume() {
        return drum.getVolume(zone);
    }
}
