/*
 * Toggle button that passes its checked state to the Mp3Player's repeat handler after the base
 * click handling, then calls a method on the screen cast to CommonDrumsScreen.
 */
package com.prinetra.drum_kit_library.panels.mp3_panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class Mp3ButtonRepeat extends GLButton.Toggle {
    private Mp3Player player;

    public Mp3ButtonRepeat(RGroup rgroup, Area area, Mp3Player player) {
        super(rgroup, area, true);
        this.player = player;
    }

    @Override
    protected void onClick(GLButton btn) {
        super.onClick(btn);
        player.onClickRepeat(isChecked());
        ((CommonDrumsScreen)getScreen()).showAdMobCount();
    }
}
