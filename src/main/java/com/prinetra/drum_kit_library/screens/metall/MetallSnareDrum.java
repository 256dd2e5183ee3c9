/*
 * A PanorameDrum snare with an inner circle of 0.6·halfWidth and an outer circle of full
 * halfWidth; only the second zone names its own sample, the first uses whatever the base supplies.
 */
package com.prinetra.drum_kit_library.screens.metall;

import com.prinetra.drum_kit_library.PanorameDrum;

import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeCircle;

public class MetallSnareDrum extends PanorameDrum
{
    @Override
    protected Shape firstShape() {
        return new ShapeCircle(0, 0, 0.6f*halfWidth);
    }

    @Override
    protected Shape secondShape() {
        return new ShapeCircle(0, 0, halfWidth);
    }

    @Override
    protected String secondSoundFName() {
        return "Sounds/screen_Metall/Snare1Drum_zone2"+SND_FILE_EXT;
    }
}
