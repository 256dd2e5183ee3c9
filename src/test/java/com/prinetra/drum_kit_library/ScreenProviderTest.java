/*
 * Tests which save file a screen provider names for a screen and an aspect of width / height.
 * Under the default rule a screen takes the largest listed aspect at or below the given one. It
 * throws below the narrowest portrait aspect and between 3/4 and 4/3. The simple provider splits
 * drum screens into large, medium and small, and both providers give the menu screen a single
 * file.
 */
package com.prinetra.drum_kit_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which screen file each aspect (width / height) gets. DrumKitScreenProvider hands every screen but
 * the menu to SaveFileManager.DefaultScreenProvider's rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenProviderTest {
    /**
     * Both providers are given the menu's screen name, the one that gets "all.sav".
     */
    private final SimpleDrumScreenProvider simple = new SimpleDrumScreenProvider("screen_Menu");
    private final DrumKitScreenProvider drumKit = new DrumKitScreenProvider("screen_Menu");

    @Test
    public void defaultRuleTakesTheClosestListedAspectNotAboveIt() {
        assertEquals("240_432.sav", drumKit.getSaveName("screen_Classic", 240f / 432f));
        // 0.7 lies between 2/3 (about 0.667) and 3/4, so it takes the lower, 2_3.
        assertEquals("2_3.sav", drumKit.getSaveName("screen_Classic", 0.7f));
        assertEquals("3_4.sav", drumKit.getSaveName("screen_Classic", 0.75f));
        assertEquals("3_4.sav", drumKit.getSaveName("screen_Classic", 0.99f));
        assertEquals("4_3.sav", drumKit.getSaveName("screen_Classic", 4f / 3f));
        // 1.7 lies between 5/3 (about 1.667) and 16/9 (about 1.778).
        assertEquals("5_3.sav", drumKit.getSaveName("screen_Classic", 1.7f));
        assertEquals("16_9.sav", drumKit.getSaveName("screen_Classic", 16f / 9f));
        // Anything wider than 432/240, which is 1.8, still takes that widest file.
        assertEquals("432_240.sav", drumKit.getSaveName("screen_Classic", 2.5f));
    }

    @Test
    public void defaultRuleThrowsBelowEachHalfAndForASquare() {
        // 0.55 is just under 240/432 (about 0.556), and 1.3 is under 4/3; nothing is listed from
        // 3/4 up to 4/3, and a square at 1.0 throws as well.
        assertThrows(RuntimeException.class, () -> drumKit.getSaveName("screen_Classic", 0.55f));
        assertThrows(RuntimeException.class, () -> drumKit.getSaveName("screen_Classic", 1f));
        assertThrows(RuntimeException.class, () -> drumKit.getSaveName("screen_Classic", 1.3f));
    }

    @Test
    public void drumScreensGetLargeMediumOrSmallAndTheMenuOneFile() {
        assertEquals("large.sav", simple.getSaveName("screen_Classic", 4f / 3f));
        // 1.49 is still large and 1.5 already medium; the medium-to-small cut lies somewhere
        // between 1.5 and 5/3.
        assertEquals("large.sav", simple.getSaveName("screen_Classic", 1.49f));
        assertEquals("medium.sav", simple.getSaveName("screen_Classic", 1.5f));
        assertEquals("small.sav", simple.getSaveName("screen_Classic", 5f / 3f));
        assertEquals("small.sav", simple.getSaveName("screen_Hip_Hop", 16f / 9f));
        assertThrows(RuntimeException.class, () -> simple.getSaveName("screen_Classic", 1.3f));
        // The menu gets "all.sav" even at 0.5, an aspect the default rule would refuse.
        assertEquals("all.sav", simple.getSaveName("screen_Menu", 0.5f));
        assertEquals("all.sav", drumKit.getSaveName("screen_Menu", 0.5f));
    }
}
