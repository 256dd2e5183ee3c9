/*
 * Two-zone snare whose inner circle is wider than the cymbals' bells; only the second zone's sound
 * is overridden here, so the first sound comes from Drum.
 */
package com.prinetra.drum_kit_library.screens.classic;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeCircle;

public class ClassicSnareDrum extends Drum {
    /**
     * With halfWidth 100 this radius is 60 against 100 for the second shape.
     */
    @Override protected Shape firstShape() {return new ShapeCircle(0.0f, 0.0f, 0.6f * halfWidth);}

    @Override protected Shape secondShape() {return new ShapeCircle(0.0f, 0.0f, halfWidth);}

    @Override protected String secondSoundFName() {
        return "Sounds/screen_Classic/Snare1Drum_zone2" + SND_FILE_EXT;
    }
}
