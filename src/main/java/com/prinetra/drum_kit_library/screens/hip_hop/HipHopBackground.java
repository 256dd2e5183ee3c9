/*
 * An ExtendedSprite subtype adding no members; all behaviour is inherited.
 */
package com.prinetra.drum_kit_library.screens.hip_hop;

import welritor.dev.EngineCore.ExtendedSprite;

public class HipHopBackground extends ExtendedSprite
{
}
