/*
 * Toggle button that reports its checked state to the screen's onRepeatTouch on every press.
 */
package com.prinetra.drum_kit_library.panels.panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

 public class ButtonRepeat extends GLButton.Toggle {
    public ButtonRepeat(RGroup rgroup, Area area) {
        super(rgroup, area, true);
    }

    @Override protected void onClick(GLButton btn) {
        super.onClick(btn);
        ((CommonDrumsScreen)getScreen()).onRepeatTouch(isChecked());
    }
 }
