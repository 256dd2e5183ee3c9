/*
 * Toggle sprite that opens or closes an AutoSlidePanel on each touch inside its area, showing
 * frame 1 while open and frame 0 while closed.
 */
package com.prinetra.drum_kit_library.panels;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Vec2;
import welritor.dev.UIComponents.panels.AutoSlidePanel;

public class ButtonPanelMenu extends ExtendedSprite {
    private boolean checked;
    private AutoSlidePanel panel;

    public ButtonPanelMenu(RGroup rgroup, Area area, AutoSlidePanel panel) {
        super(rgroup, area, true);
        this.panel = panel;
    }

    @Override
    protected boolean onTouchDown(Vec2 touch, int pointerID) {
        boolean result = false;
        if (isMe(touch)) {
            // checked starts false, so the first touch calls panel.show whatever state the panel
            // is actually in.
            if (checked) {
                checked = false;
                panel.hide();
                setFrameNum(0);
            } else {
                checked = true;
                panel.show();
                setFrameNum(1);
            }
            result = true;
        }
        return result;
    }
}
