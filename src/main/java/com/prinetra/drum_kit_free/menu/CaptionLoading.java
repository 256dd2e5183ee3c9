/*
 * Loading caption sprite. After the base init has read its saved state, it turns on automatic
 * updates and forces its scale to zero, so it starts collapsed.
 */
package com.prinetra.drum_kit_free.menu;

import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.SaveFileManager;

public class CaptionLoading extends ExtendedSprite
{

    @Override
    public void init(SaveFileManager.Loader loader, String objName)
    {
        super.init(loader, objName);
        autoUpdate = true;
        scale = 0;
    }

}
