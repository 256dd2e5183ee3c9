/*
 * A two-zone Drum: a small circle shifted along y plays the Crash2 bell sample, and a centred
 * circle of full halfWidth plays the main Crash2 sample.
 */
package com.prinetra.drum_kit_library.screens.hip_hop;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeCircle;

public class HipHopCrashRightDrum extends Drum
{
    @Override
    protected Shape firstShape() {
        // E.g. halfWidth 60, halfHeight 40 gives centre (0, 8) and radius 18.
        return new ShapeCircle(0, 0.2f*halfHeight, 0.3f*halfWidth);
    }

    @Override
    protected String firstSoundFName() {
        return "Sounds/screen_Hip_Hop/Crash2Drum_bell"+SND_FILE_EXT;
    }

    @Override
    protected Shape secondShape() {
        return new ShapeCircle(0, 0, halfWidth);
    }

    @Override
    protected String secondSoundFName() {
        return "Sounds/screen_Hip_Hop/Crash2Drum"+SND_FILE_EXT;
    }
}
