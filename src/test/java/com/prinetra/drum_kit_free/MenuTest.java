/*
 * Starts MainActivity on DeviceGLThread and checks that the menu's four game buttons form a
 * two-by-two grid centred on the world bounds, reading the private button fields by reflection.
 * The last check ties the world's proportions to the device's: height equals width × HEIGHT /
 * WIDTH.
 */
package com.prinetra.drum_kit_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinetra.drum_kit_free.menu.MenuScreenFirst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import device.DeviceGLThread;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RectBounds;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void mainActivityStartsOnTheMenuWithItsButtonsOnATwoByTwoGrid() {
        new DeviceGLThread(Robolectric.setupActivity(MainActivity.class)).start();

        MenuScreenFirst menu = (MenuScreenFirst) Engine.getActiveScreen();
        ExtendedSprite electro = ReflectionHelpers.getField(menu, "btn_electro");
        ExtendedSprite metal = ReflectionHelpers.getField(menu, "btn_metal");
        ExtendedSprite classic = ReflectionHelpers.getField(menu, "btn_classic");
        ExtendedSprite hipHop = ReflectionHelpers.getField(menu, "btn_hip_hop");
        RectBounds world = menu.getWorldBounds();

        // Row-major from the bottom left, in the order MenuScreenFirst adds them.
        assertEquals(electro.posY(), metal.posY(), 1e-6);
        assertEquals(classic.posY(), hipHop.posY(), 1e-6);
        assertEquals(electro.posX(), classic.posX(), 1e-6);
        assertEquals(metal.posX(), hipHop.posX(), 1e-6);
        // Electro lies left of metal and below classic, which makes it the bottom-left cell.
        assertTrue(electro.posX() < metal.posX() && electro.posY() < classic.posY());
        assertEquals(world.center.x, (electro.posX() + metal.posX()) / 2, 1e-6);
        assertEquals(world.center.y, (electro.posY() + classic.posY()) / 2, 1e-6);
        // The world height follows from its width and the device pixel ratio, within 1e-5.
        assertEquals(world.width() / DeviceGLThread.WIDTH * DeviceGLThread.HEIGHT, world.height(), 1e-5);
    }
}
