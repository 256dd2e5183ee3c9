/*
 * Screen provider that uses all.sav for the menu and chooses the save for every other screen by
 * aspect ratio.
 */
package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.SaveFileManager;

public class SimpleDrumScreenProvider extends SaveFileManager.DefaultScreenProvider
{
	public SimpleDrumScreenProvider(String resumeScreenName)
	{
		super(resumeScreenName);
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
				if (aspect < 4f / 3f)
				{
					throw new RuntimeException("aspect < 1.(3), aspect = " + aspect);
				}
				// An aspect below 4/3 has already thrown; 1.4 gives large.sav and 16:9 (about
				// 1.78) gives small.sav.
				save_name = aspect < 1.5f ? "large.sav" : aspect < 5 / 3f ? "medium.sav" : "small.sav";
				break;
		}

		return save_name;
	}
}
