/*
 * Push button that, after the base click handling, asks the Mp3Player to load and then calls a
 * method on the screen, which it casts to CommonDrumsScreen.
 */
package com.prinetra.drum_kit_library.panels.mp3_panel_menu;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.UIComponents.buttons.GLButton;

public class Mp3ButtonLoad extends GLButton.Free {
    private Mp3Player player;

    public Mp3ButtonLoad(RGroup rgroup, Area area, Mp3Player player) {
        super(rgroup, area, true);
        this.player = player;
    }

    @Override
    protected void onClick(GLButton btn) {
        super.onClick(btn);
        player.onClickLoad();
        ((CommonDrumsScreen)getScreen()).showAdMobCount();
    }
}
