/*
 * Stand-in for the device's GL thread, which Robolectric does not run: a GLSurfaceView there never
 * gets a surface, so its renderer is never called. This drives the renderer that the activity set
 * on its GLSurfaceView: surface created and changed at a landscape size, frames on demand (each
 * advancing the clock by one frame and running what was posted to the main looper), touches at
 * surface pixels, and the back key.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.Vec2;

public class DeviceGLThread {
    /** 5:3, a landscape phone. */
    public static final int WIDTH = 800, HEIGHT = 480;
    public static final Duration FRAME = Duration.ofMillis(16);

    private final Activity activity;
    private final GLSurfaceView.Renderer renderer;

    public DeviceGLThread(Activity activity) {
        this.activity = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        renderer = ReflectionHelpers.getField(content.getChildAt(0), "mRenderer");
    }

    /** Surface created and changed at WIDTH x HEIGHT, then one frame. */
    public DeviceGLThread start() {
        return surface(WIDTH, HEIGHT);
    }

    public DeviceGLThread surface(int width, int height) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        return frames(1);
    }

    public DeviceGLThread frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
        return this;
    }

    /** Frames until the given time has passed on the clock. */
    public DeviceGLThread run(Duration time) {
        return frames((int) (time.toMillis() / FRAME.toMillis()) + 1);
    }

    public DeviceGLThread down(int pointerId, float x, float y) {
        return touch(MotionEvent.ACTION_DOWN, pointerId, x, y);
    }

    public DeviceGLThread move(int pointerId, float x, float y) {
        return touch(MotionEvent.ACTION_MOVE, pointerId, x, y);
    }

    public DeviceGLThread up(int pointerId, float x, float y) {
        return touch(MotionEvent.ACTION_UP, pointerId, x, y);
    }

    public DeviceGLThread tap(float x, float y) {
        return down(0, x, y).up(0, x, y);
    }

    /** A tap at a point of the active screen's world. */
    public DeviceGLThread tap(Vec2 world) {
        return tap(pixelX(world), pixelY(world));
    }

    /** Down at one world point, a move to the other, up there. */
    public DeviceGLThread drag(Vec2 from, Vec2 to) {
        return down(0, pixelX(from), pixelY(from)).move(0, pixelX(to), pixelY(to)).up(0, pixelX(to), pixelY(to));
    }

    public float pixelX(Vec2 world) {
        RectBounds bounds = Engine.getActiveScreen().getWorldBounds();
        return (world.x - bounds.left()) / bounds.width() * WIDTH;
    }

    public float pixelY(Vec2 world) {
        RectBounds bounds = Engine.getActiveScreen().getWorldBounds();
        return (bounds.top() - world.y) / bounds.height() * HEIGHT;
    }

    /** Each touch is followed by a frame, as a finger is slower than the display. */
    private DeviceGLThread touch(int action, int pointerId, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].id = pointerId;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = x;
        coords[0].y = y;
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        return frames(1);
    }

    public DeviceGLThread back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frames(1);
    }
}
