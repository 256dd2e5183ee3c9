/*
 * Button touch-up handler that asks the owning MenuScreenFirst to start the classic kit screen.
 */
package com.prinetra.drum_kit_free.menu;

import com.prinetra.drum_kit_library.screens.menu.MenuButton;

public class ButtonClassicFirst extends MenuButton {

    @Override
    protected void touchUp()
    {
        ((MenuScreenFirst) getScreen()).startClassicScreen();
    }

}
