/*
 * An ExtendedSprite subtype adding no members; all behaviour is inherited.
 */
package com.prinetra.drum_kit_library.screens.metall;

import welritor.dev.EngineCore.ExtendedSprite;

public class MetallMixerBackgroundPattern extends ExtendedSprite
{
}
