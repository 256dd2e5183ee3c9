/*
 * Record button that mirrors ButtonPlay: it checks the play button's state through the shared
 * ButtonsPanel before acting.
 */
package com.prinetra.drum_kit_library.panels.panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class ButtonRecord extends GLButton.Fixed {
    private final ButtonsPanel panel;

    public ButtonRecord(RGroup rgroup, Area area, ButtonsPanel panel) {
        super(rgroup, area, true);
        this.panel = panel;
    }

    @Override protected void onClick(GLButton btn) {
        // While play is checked, the press only forces this button unchecked and skips the base
        // handling and onRecordTouch, keeping record and play from running together.
        if (panel.getButtonPlay().isChecked()) setChecked(false);
        else {
            super.onClick(btn);
            ((CommonDrumsScreen) getScreen()).onRecordTouch();
        }
    }
}
