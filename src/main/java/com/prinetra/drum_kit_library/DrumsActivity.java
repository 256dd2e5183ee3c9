/*
 * Android activity that sets up the engine: after the base onCreate it enables last-move touch
 * filtering and back and menu key handling, then installs the screen provider from
 * createScreenProvider, which subclasses can override. Activity results are passed to
 * CommonDrumsScreen's static handler.
 */
package com.prinetra.drum_kit_library;

import android.content.Intent;
import android.os.Bundle;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.GameActivity;
import welritor.dev.EngineCore.Keys;
import welritor.dev.EngineCore.Touches;

/**
 * @class DrumsActivity
 * @brief активити для общего ядра
 */
public class DrumsActivity extends GameActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Touches.on(Touches.FilterType.LAST_MOVES);
		Keys.on(Keys.FilterType.BACK_AND_MENU);

		Engine.setScreenProvider(createScreenProvider());
	}

	/**
	 * @return провайдер экранов для проекта
	 */
	protected Engine.ScreenProvider createScreenProvider()
	{
		return new SimpleDrumScreenProvider("screen_Menu");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		CommonDrumsScreen.onActivityResult(requestCode, resultCode, data);
	}
}
