/*
 * ExtendedSprite subtype with no added behaviour; drawing and placement come entirely from the
 * base class.
 */
package com.prinetra.drum_kit_library.screens.classic;

import welritor.dev.EngineCore.ExtendedSprite;

public class ClassicBackground extends ExtendedSprite {
}
