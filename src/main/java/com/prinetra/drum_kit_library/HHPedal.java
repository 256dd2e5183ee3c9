package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.ShapeRectangle;

/**
 * @class HHPedal
 * @brief педаль хайхэта
 */
public class HHPedal extends Drum
{
	// начало приватные поля

	// открытый хайхэт, звук которого глушится при отбивке
	private Drum open_hat;

	// конец приватные поля

	@Override
	public void init(SaveFileManager.Loader loader, String save)
	{
		super.init(loader, save);

		// Replaces the round zone that firstShape() set in super.init() with a rectangle covering
		// the whole sprite.
		shape_1 = new ShapeRectangle(-halfWidth, halfHeight, halfWidth, -halfHeight);

		// auto_rotate_panorame stays on, so update() turns the pedal toward the point set below.
		open_hat = (Drum) loader.getObject(getHHOpenName());
		Drum close_hat = (Drum) loader.getObject(getHHCloseName());

		// педаль поворачивается в сторону закрытого хэта
		dst_rotate_point = close_hat.pos();
	}

	/**
	 * @return "sprite_HiHatOpen1Drum" имя открытого хэта.
	 */
	protected String getHHOpenName()
	{
		return "sprite_HiHatOpen1Drum";
	}

	/**
	 * @return "sprite_HiHatClose1Drum" имя закрытого хэта.
	 */
	protected String getHHCloseName()
	{
		return "sprite_HiHatClose1Drum";
	}

	@Override
	public void play(int zone_number)
	{
		// Like the closed hat, a pedal hit cuts off zone 1 of the open hi-hat.
		open_hat.stopSound(1);
		super.play(zone_number);
	}
}
