/*
 * Declares ElectronicBackground as an ExtendedSprite subtype that adds no fields or methods.
 */
package com.prinetra.drum_kit_library.screens.electronic;

import welritor.dev.EngineCore.ExtendedSprite;

public class ElectronicBackground extends ExtendedSprite {
};
