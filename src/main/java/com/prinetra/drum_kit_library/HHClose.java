package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.SaveFileManager;

/**
 * @class HHClose
 * @brief закрытый хайхэт
 */
public class HHClose extends Drum
{
	// начало приватные поля

	// открытый хайхэт, звук которого глушится при отбивке
	private Drum open_hat;

	// конец приватные поля

	@Override
	public void init(SaveFileManager.Loader loader, String save)
	{
		super.init(loader, save);
		// The open hat is looked up by its loader name after this drum's own init.
		open_hat = (Drum) loader.getObject(getHHOpenName());
	}

	/**
	 * @return "sprite_HiHatOpen1Drum" имя открытого хэта.
	 */
	protected String getHHOpenName()
	{
		return "sprite_HiHatOpen1Drum";
	}

	@Override
	public void play(int zone_number)
	{
		// Zone 1 of the open hi-hat is cut off before the closed hat sounds.
		open_hat.stopSound(1);
		super.play(zone_number);
	}
}
