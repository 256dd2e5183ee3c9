package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.SaveFileManager;

/**
 * @class PanorameDrum
 * @brief барабаны которые меняют громкость в 2 стерео каналах
 */
public class PanorameDrum extends Drum
{
	@Override
	public void init(SaveFileManager.Loader loader, String save)
	{
		super.init(loader, save);
		// Set after super.init(). play() then splits the volume between the stereo channels by
		// angle.
		auto_volume_panorame = true;
	}
}
