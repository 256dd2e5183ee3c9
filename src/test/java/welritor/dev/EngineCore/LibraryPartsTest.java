/*
 * Exercises engine classes on their own: an orientation screen fed GL messages, a round joystick
 * driven by touches and updates, and the object pool's free lists. Small subclasses count user
 * events, fix the stick's base and radius, or reach the pool's protected methods.
 */
package welritor.dev.EngineCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.prinetra.drum_kit_free.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import welritor.dev.EngineCore.game_elements.RoundJoyStick;
import welritor.dev.EngineCore.pools.PoolList;
import welritor.dev.EngineCore.screens.OrientationScreen;

/**
 * Engine parts that no screen of this app uses, through their own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Counts the user events that actually reach onUserEvent.
     */
    private static class PortraitScreen extends OrientationScreen {
        int userEvents;

        PortraitScreen() {
            super(Orientation.PORTRAIT);
        }

        @Override
        protected void onUserEvent(Engine.GlMsg msg) {
            userEvents++;
        }
    }

    /**
     * Builds a SET_VIEW message with screen bounds at the origin, the given width and an aspect of
     * width / height.
     */
    private static Engine.GlMsg setView(int width, int height) {
        Engine.VBounds vBounds = new Engine.VBounds();
        vBounds.screen.setBoundsWidthAspect(0, 0, width, (float) width / height);
        return new Engine.GlMsg(Engine.GlMsgType.SET_VIEW, 0, vBounds, null);
    }

    @Test
    public void anOrientationScreenHoldsEveryMessageButSetViewUntilItsOrientationMatches() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        PortraitScreen screen = new PortraitScreen();
        Engine.GlMsg userEvent = new Engine.GlMsg(Engine.GlMsgType.ON_USER_EVENT, 1, null, null);

        // Before any view is set, a user event is not handled.
        assertFalse(screen.handleMsg(userEvent));
        // A landscape 800x480 view is accepted, but the screen requests portrait; the main looper
        // is idled before the requested orientation is read.
        assertTrue(screen.handleMsg(setView(800, 480)));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The view is still landscape, so the event returns false and is not counted.
        assertFalse(screen.handleMsg(userEvent));
        assertEquals(0, screen.userEvents);

        screen.handleMsg(setView(480, 800));
        // After a portrait view, events get through; the count is 1, so the two refused events are
        // not delivered later.
        assertTrue(screen.handleMsg(userEvent));
        assertEquals(1, screen.userEvents);
        // The world bounds take the portrait shape, with height / width equal to 800 / 480.
        assertEquals(800f / 480, screen.getWorldBounds().height() / screen.getWorldBounds().width(), 1e-5);
    }

    /**
     * Base and radius are fixed at the origin and 1 whatever the loader holds, and each change is
     * copied so that later changes to the passed vector leave the record intact.
     */
    private static class Stick extends RoundJoyStick {
        final List<Vec2> changes = new ArrayList<>();

        @Override
        public void setBaseAndRadius(SaveFileManager.Loader loader) {
            base = new Vec2(0, 0);
            radius = 1;
        }

        @Override
        protected void onChange(Vec2 joy_pos) {
            changes.add(new Vec2().set(joy_pos));
        }
    }

    @Test
    public void aJoyStickHasADeadZoneStaysInItsCircleAndReturnsWhenReleased() {
        SaveFileManager.DefaultLoader loader = new SaveFileManager.DefaultLoader();
        loader.addObject("area", new Area(0, 0, 1, 1));
        loader.addObject("rgroup", new RGroup(new RScreen(), null, 1));
        Stick stick = new Stick();
        // The save string ends with the names "area" and "rgroup", so both objects are registered
        // under those names first.
        stick.init(loader, "SAVE_VERSION_1@0@0@0.2@0.2@0@1@0@area@rgroup");

        // Pointer 7 takes the stick; a move by pointer 8 is ignored.
        assertTrue(stick.onTouchDown(new Vec2(0.1f, 0), 7));
        assertFalse(stick.onTouchMove(new Vec2(0.2f, 0), 8));
        // This move is handled but is still inside the dead zone, so no change is reported.
        assertTrue(stick.onTouchMove(new Vec2(0.25f, 0.05f), 7));
        assertTrue(stick.changes.isEmpty());
        // A pull to 0.7 along x reads as 0.5 with y at 0.
        stick.onTouchMove(new Vec2(0.7f, 0), 7);
        assertEquals(0.5f, stick.joyPos().x, 1e-5);
        assertEquals(0f, stick.joyPos().y, 0);
        // Far outside the circle, the stick position is held to the unit circle, and the reading
        // is -1 in y.
        stick.onTouchMove(new Vec2(0.1f, -3.1f), 7);
        assertEquals(-1f, stick.joyPos().y, 1e-5);
        assertEquals(1f, stick.pos().distSquared(new Vec2()), 1e-5);

        assertTrue(stick.onTouchUp(new Vec2(), 7));
        // A touch down right after release is refused.
        assertFalse(stick.onTouchDown(new Vec2(0, -0.99f), 7));
        stick.update(1);
        // Each update(1) moves the stick 0.6 back toward the base, from -1 to -0.4, and then stops
        // at 0 rather than going past it.
        assertEquals(-0.4f, stick.pos().y, 1e-5);
        stick.update(1);
        assertEquals(0f, stick.pos().y, 0);
        assertEquals(0f, stick.joyPos().y, 0);
        // Once the stick is back at the base, a touch down at the origin is accepted again.
        assertTrue(stick.onTouchDown(new Vec2(), 7));
    }

    /** PoolList's members are protected, so its rules are checked from a subclass. */
    private static class Pool extends PoolList<Object> {
        Pool() {
            // Only types 0 and 1 are used below.
            super(2);
        }

        @Override
        protected Object createNewObject(int type) {
            return new Object();
        }

        /**
         * Two fresh objects are freed under type 0 and come back last-freed first; a third get
         * creates a new object, and freeing it under type 1 makes it available to get(1), so the
         * type passed to free decides the list it joins.
         */
        void reusesTheLastFreedObjectOfAType() {
            Object first = get(0), second = get(0);
            free(first, 0);
            free(second, 0);
            assertNull(getLastFree(1));
            assertSame(second, getLastFree(0));
            assertSame(second, get(0));
            assertSame(first, get(0));
            Object fresh = get(0);
            assertTrue(fresh != first && fresh != second);
            free(fresh, 1);
            assertSame(fresh, get(1));
        }
    }

    @Test
    public void aPoolReusesTheLastFreedObjectOfAType() {
        new Pool().reusesTheLastFreedObjectOfAType();
    }
}
