/*
 * Play button that refuses to start while recording is active, reading the record button's state
 * through the shared ButtonsPanel.
 */
package com.prinetra.drum_kit_library.panels.panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class ButtonPlay extends GLButton.Fixed {
    private final ButtonsPanel panel;

    public ButtonPlay(RGroup rgroup, Area area, ButtonsPanel panel) {
        super(rgroup, area, true);
        this.panel = panel;
    }
    
    @Override protected void onClick(GLButton btn) {
        // While record is checked, the press only forces this button unchecked and skips both the
        // base handling and onPlayTouch, so play and record are never both started from here.
        if (panel.getButtonRecord().isChecked())
            setChecked(false);
        else {
            super.onClick(btn);
            ((CommonDrumsScreen)getScreen()).onPlayTouch();
        }
    }
}
