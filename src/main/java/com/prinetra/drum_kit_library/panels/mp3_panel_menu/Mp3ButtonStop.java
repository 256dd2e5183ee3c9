/*
 * Push button that, after the base click handling, tells the Mp3Player to stop, keeping no state
 * of its own.
 */
package com.prinetra.drum_kit_library.panels.mp3_panel_menu;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class Mp3ButtonStop extends GLButton.Free {
    private Mp3Player player;

    public Mp3ButtonStop(RGroup rgroup, Area area, Mp3Player player) {
        super(rgroup, area, true);
        this.player = player;
    }

    @Override
    protected void onClick(GLButton btn) {
        super.onClick(btn);
        player.onClickStop();
    }
}
