/*
 * Two-zone ride cymbal: the inner circle pairs with the bell sound and the full circle with the
 * main ride sound.
 */
package com.prinetra.drum_kit_library.screens.classic;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeCircle;

public class ClassicRideDrum extends Drum {
    /**
     * With halfWidth 100 this radius is 30 against 100 for the second shape, so the bell zone lies
     * inside the main zone.
     */
    @Override protected Shape firstShape() {return new ShapeCircle(0.0f, 0.0f, 0.3f * halfWidth);}

    @Override protected String firstSoundFName() {
        return "Sounds/screen_Classic/Ride1Drum_bell" + SND_FILE_EXT;
    }

    @Override protected Shape secondShape() {return new ShapeCircle(0.0f, 0.0f, halfWidth);}

    @Override protected String secondSoundFName() {
        return "Sounds/screen_Classic/Ride1Drum" + SND_FILE_EXT;
    }
}
