/*
 * Toggle button that, after the base click handling, passes its checked state to the Mp3Player's
 * play handler.
 */
package com.prinetra.drum_kit_library.panels.mp3_panel_menu;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class Mp3ButtonPlay extends GLButton.Toggle {
    private Mp3Player player;

    public Mp3ButtonPlay(RGroup rgroup, Area area, Mp3Player player) {
        super(rgroup, area, true);
        this.player = player;
    }

    @Override
    protected void onClick(GLButton btn) {
        super.onClick(btn);
        // The flag is read after super.onClick, so any state change made there is included.
        player.onClickPlay(isChecked());
    }
}
