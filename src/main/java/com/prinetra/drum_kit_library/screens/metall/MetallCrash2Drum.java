/*
 * A PanorameDrum with two circles sharing its centre: radius 0.3·halfWidth for the Crash2 bell
 * sample and full halfWidth for the main Crash2 sample.
 */
package com.prinetra.drum_kit_library.screens.metall;

import com.prinetra.drum_kit_library.PanorameDrum;

import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeCircle;

public class MetallCrash2Drum extends PanorameDrum
{
    @Override
    protected Shape firstShape() {
        // E.g. halfWidth 120 gives a bell radius of 36.
        return new ShapeCircle(0, 0, 0.3f*halfWidth);
    }

    @Override
    protected String firstSoundFName() {
        return "Sounds/screen_Metall/Crash2Drum_bell"+SND_FILE_EXT;
    }

    @Override
    protected Shape secondShape() {
        return new ShapeCircle(0, 0, halfWidth);
    }

    @Override
    protected String secondSoundFName() {
        return "Sounds/screen_Metall/Crash2Drum"+SND_FILE_EXT;
    }
}
