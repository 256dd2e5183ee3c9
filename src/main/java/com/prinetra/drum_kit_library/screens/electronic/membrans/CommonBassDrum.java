/*
 * Drum subtype that, after Drum's init, turns auto_rotate_panorame off and auto_volume_panorame
 * on; its firstShape returns a rectangle from the half sizes.
 */
package com.prinetra.drum_kit_library.screens.electronic.membrans;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeRectangle;

class CommonBassDrum extends Drum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_rotate_panorame = false;
        auto_volume_panorame = true;
    }

    @Override
    protected Shape firstShape() {
        // With halfWidth 30 and halfHeight 30 this passes -30, 30, 30, -30, which is symmetric
        // about zero.
        return new ShapeRectangle(-halfWidth, halfHeight, halfWidth, -halfHeight);
    }
};
