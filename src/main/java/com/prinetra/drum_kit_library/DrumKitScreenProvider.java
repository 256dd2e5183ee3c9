/*
 * Screen provider that saves the menu screen to all.sav and leaves every other screen's save name
 * to the default provider.
 */
package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.SaveFileManager;

public class DrumKitScreenProvider extends SaveFileManager.DefaultScreenProvider
{
	public DrumKitScreenProvider(String screen_name)
	{
		super(screen_name);
	}

	@Override
	protected String getSaveName(String screen_name, float aspect)
	{
		String save_name;

		switch (screen_name)
		{
			case "screen_Menu":
				save_name = "all.sav";
				break;

			default:
				save_name = super.getSaveName(screen_name, aspect);
				break;
		}

		return save_name;
	}
}
