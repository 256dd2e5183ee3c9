/*
 * Stand-in for the device's GL thread, which Robolectric does not run: a GLSurfaceView there never
 * gets a surface, so its renderer is never called. This drives the renderer that the activity set
 * on its GLSurfaceView, as GLSurfaceView's GL thread does on a device: every renderer call (surface
 * created, surface changed, each frame) runs on one thread of its own that has no Looper, one call
 * at a time, and the stand-in waits for each before it goes on. Frames come on demand, each
 * advancing the clock by one frame and running what was posted to the main looper; none is drawn
 * while the activity is paused. When the activity resumes after a pause, the renderer gets
 * onSurfaceCreated again (a new EGL context) unless the view preserves its EGL context on pause,
 * then onSurfaceChanged, before the next frame. Touches at surface pixels and the back key are
 * dispatched on the main thread, as on a device.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.Vec2;

public class DeviceGLThread {
    /** 5:3, a landscape phone. */
    public static final int WIDTH = 800, HEIGHT = 480;
    public static final Duration FRAME = Duration.ofMillis(16);

    private final Activity activity;
    private final GLSurfaceView view;
    private final GLSurfaceView.Renderer renderer;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(call -> {
        Thread thread = new Thread(call, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private int width, height;
    private boolean paused, resumedAfterPause;

    public DeviceGLThread(Activity activity) {
        this.activity = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        view = (GLSurfaceView) content.getChildAt(0);
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPaused(Activity activity) { paused = true; }
            @Override public void onActivityResumed(Activity activity) {
                resumedAfterPause = paused;
                paused = false;
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Surface created and changed at WIDTH x HEIGHT, then one frame. */
    public DeviceGLThread start() {
        return surface(WIDTH, HEIGHT);
    }

    public DeviceGLThread surface(int width, int height) {
        this.width = width;
        this.height = height;
        onGLThread(() -> renderer.onSurfaceCreated(null, null));
        onGLThread(() -> renderer.onSurfaceChanged(null, width, height));
        return frames(1);
    }

    public DeviceGLThread frames(int count) {
        for (int i = 0; i < count; i++) {
            if (!paused) {
                if (resumedAfterPause) {
                    resumedAfterPause = false;
                    if (!view.getPreserveEGLContextOnPause()) onGLThread(() -> renderer.onSurfaceCreated(null, null));
                    onGLThread(() -> renderer.onSurfaceChanged(null, width, height));
                }
                onGLThread(() -> renderer.onDrawFrame(null));
            }
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
        return this;
    }

    /** Runs the call on the GL thread and waits for it; what it throws is thrown here. */
    private void onGLThread(Runnable call) {
        try {
            glThread.submit(call).get();
        } catch (ExecutionException e) {
            // A Runnable throws nothing checked.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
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
        return (world.x - bounds.left()) / bounds.width() * width;
    }

    public float pixelY(Vec2 world) {
        RectBounds bounds = Engine.getActiveScreen().getWorldBounds();
        return (bounds.top() - world.y) / bounds.height() * height;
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
