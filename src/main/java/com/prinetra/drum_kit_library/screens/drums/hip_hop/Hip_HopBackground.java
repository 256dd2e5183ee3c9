/*
 * Declares Hip_HopBackground as an ExtendedSprite subtype that adds no fields or methods.
 */
package com.prinetra.drum_kit_library.screens.drums.hip_hop;

import welritor.dev.EngineCore.ExtendedSprite;

public class Hip_HopBackground extends ExtendedSprite {
};
