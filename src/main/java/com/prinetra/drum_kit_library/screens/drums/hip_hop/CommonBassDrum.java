/*
 * Drum subtype that turns auto_rotate_panorame off after init and overrides firstShape with a
 * rectangle built from its half sizes.
 */
package com.prinetra.drum_kit_library.screens.drums.hip_hop;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeRectangle;

class CommonBassDrum extends Drum {
    @Override
    public void init(SaveFileManager.Loader manager, String saved) {
        super.init(manager, saved);
        auto_rotate_panorame = false;
    }

    @Override
    protected Shape firstShape() {
        // With halfWidth 50 and halfHeight 20 this passes -50, 20, 50, -20, so the values are
        // symmetric about zero.
        return new ShapeRectangle(-halfWidth, halfHeight, halfWidth, -halfHeight);
    }
}
