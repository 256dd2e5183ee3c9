/*
 * Declares EthnicBackground as an ExtendedSprite subtype that adds no fields or methods.
 */
package com.prinetra.drum_kit_library.screens.drums.ethnic;

import welritor.dev.EngineCore.ExtendedSprite;

public class EthnicBackground  extends  ExtendedSprite {
};
