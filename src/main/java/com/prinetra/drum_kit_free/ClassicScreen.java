/*
 * Drum screen with an empty body that inherits everything from AdMobScreen unchanged.
 */
package com.prinetra.drum_kit_free;

public class ClassicScreen extends AdMobScreen {

}
