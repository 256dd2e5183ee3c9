/*
 * Menu button variant that supplies MenuButton.ButtonApps with a fixed app package name.
 */
package com.prinetra.drum_kit_free.menu;

import com.prinetra.drum_kit_library.screens.menu.MenuButton;

public class ButtonMetalFirst extends MenuButton.ButtonApps
{
    @Override
    protected String appPackageName()
    {
        return "com.ikitakrubah";
    }
}
