/*
 * Toggle button that runs the GLButton.Toggle base click handling and then calls the screen's
 * showAdMobCount, without passing its own checked state along.
 */
package com.prinetra.drum_kit_library.panels.panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class ButtonMove extends GLButton.Toggle {
    public ButtonMove(RGroup rgroup, Area area) {
        super(rgroup, area, true);
    }

    @Override protected void onClick(GLButton btn) {
        // The cast requires getScreen() to return a CommonDrumsScreen; any other screen type
        // throws ClassCastException here.
        super.onClick(btn);
        ((CommonDrumsScreen) getScreen()).showAdMobCount();
    }
}
