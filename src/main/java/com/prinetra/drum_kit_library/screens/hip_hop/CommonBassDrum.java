/*
 * A Drum whose first shape is a rectangle from (-halfWidth, halfHeight) to (halfWidth,
 * -halfHeight), covering the whole sprite box around its centre; init clears auto_rotate_panorame
 * once base loading is done.
 */
package com.prinetra.drum_kit_library.screens.hip_hop;

import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Shape;
import welritor.dev.EngineCore.ShapeRectangle;

public class CommonBassDrum extends Drum
{
    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        auto_rotate_panorame = false;
    }

    @Override
    protected Shape firstShape() {
        return new ShapeRectangle(-halfWidth, halfHeight, halfWidth, -halfHeight);
    }
}
