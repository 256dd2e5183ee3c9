/*
 * Menu button that runs the base GLButton.Free click handling, then forwards the press to the
 * owning screen's onStopTouch.
 */
package com.prinetra.drum_kit_library.panels.panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class ButtonStop extends GLButton.Free {
    public ButtonStop(RGroup rgroup, Area area) {
        super(rgroup, area, true);
    }

    @Override protected void onClick(GLButton btn) {
        // The cast requires getScreen() to return a CommonDrumsScreen; any other screen type
        // throws ClassCastException here.
        super.onClick(btn);
        ((CommonDrumsScreen)getScreen()).onStopTouch();
    }
}
