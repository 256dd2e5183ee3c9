/*
 * Runs one game engine per GameActivity, reached through statics that all point at the last engine
 * made. Any thread may queue a GlMsg with addMsg. Each frame the Renderer takes the whole queue on
 * the GL thread and routes each message to the engine, then to the added GlMsgHandlers in order,
 * then to the active screen. Touches, keys, update and render follow. Screens come from the
 * ScreenProvider on each new surface and on DO_CHANGE_SCREEN. The renderer callbacks and pause,
 * resume and dispose all lock the Engine, so a life-cycle call never runs in the middle of a
 * frame.
 */
package welritor.dev.EngineCore;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One engine for the running GameActivity, reached through statics. Messages may be added from
 * any thread; they are handled on the GL thread in the next frame.
 */
public class Engine {
    public interface EngineService { void dispose(); }
    public interface EngineHook { void Run(int where); }
    public interface GlMsgHandler { boolean handleMsg(GlMsg msg); }
    public interface ScreenProvider { Screen getScreen(GlMsg msg, VBounds vBounds); }

    public enum GlMsgType {
        ON_SURFACE_CREATED, DO_CHANGE_SCREEN, SET_VIEW, QUIT, ON_USER_EVENT, ON_RESUME,
        QUERY_LOAD_TEXTURE, DO_LOAD_TEXTURE, ON_TEXTURE_LOADED, ON_MUSIC_COMPLETE
    }

    public static class GlMsg {
        public GlMsgType type;
        public int code;
        public Object obj_1, obj_2;

        GlMsg(GlMsgType type, int code, Object obj_1, Object obj_2) {
            this.type = type;
            this.code = code;
            this.obj_1 = obj_1;
            this.obj_2 = obj_2;
        }
    }

    /**
     * screen is the drawing surface in pixels.
     */
    public static class VBounds {
        public final RectBounds screen = new RectBounds();
    }

    /** where == 1: a new GL context was made, so everything held in the old one is gone. */
    public static final int HOOK_NEW_CONTEXT = 1;

    /**
     * Set by the constructor, and every static accessor goes through it, so none of them can be
     * used before the first GameActivity.onCreate.
     */
    private static Engine engine;

    private final GameActivity activity;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, EngineService> services = new ConcurrentHashMap<String, EngineService>();
    private final List<EngineHook> glHooks = new ArrayList<EngineHook>();
    private final List<GlMsgHandler> glMsgHandlers = new ArrayList<GlMsgHandler>();
    /**
     * Guarded by its own lock rather than the Engine's, so addMsg never waits for a frame to
     * finish.
     */
    private final List<GlMsg> msgs = new ArrayList<GlMsg>();
    private final VBounds vBounds = new VBounds();
    private ScreenProvider screenProvider;
    /**
     * Written only on the GL thread in changeScreen, but read from other threads, such as the UI
     * thread in pause, hence volatile.
     */
    private volatile Screen activeScreen;
    private long lastFrameTime;
    final GLSurfaceView.Renderer renderer = new Renderer();

    Engine(GameActivity activity) {
        this.activity = activity;
        engine = this;
        Touches.reset();
        Keys.reset();
    }

    public static Context getContext() { return engine.activity; }
    public static Resources getResources() { return engine.activity.getResources(); }
    public static AssetManager getAsset() { return engine.activity.getAssets(); }

    /**
     * Looks the name up in the activity's own package, as DialogActivity does for bg_image;
     * Android returns 0 when nothing matches.
     */
    public static int getResIdentifier(String name, String type) {
        return getResources().getIdentifier(name, type, engine.activity.getPackageName());
    }

    public static void postUIRunnable(Runnable runnable) { engine.uiHandler.post(runnable); }
    public static EngineService getService(String name) { return engine.services.get(name); }
    public static void addService(String name, EngineService service) { engine.services.put(name, service); }
    public static void addGLHook(EngineHook hook) { engine.glHooks.add(hook); }
    public static void addGlMsgHandler(GlMsgHandler handler) { engine.glMsgHandlers.add(handler); }
    public static void setScreenProvider(ScreenProvider provider) { engine.screenProvider = provider; }
    public static Screen getActiveScreen() { return engine.activeScreen; }

    /**
     * The switch happens on the GL thread in the next frame.
     */
    public static void setActiveScreen(String name) { addMsg(GlMsgType.DO_CHANGE_SCREEN, 0, name, null); }

    public static void setLandscape() { setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
    public static void setPortrait() { setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }

    private static void setOrientation(final int orientation) {
        // Posted to the main looper, so the request runs on the UI thread and the caller does not
        // wait for it.
        postUIRunnable(() -> engine.activity.setRequestedOrientation(orientation));
    }

    public static void addMsg(GlMsgType type) { addMsg(type, 0, null, null); }
    public static void addMsg(GlMsgType type, Object obj_1) { addMsg(type, 0, obj_1, null); }
    public static void addMsg(GlMsgType type, int code, Object obj_1) { addMsg(type, code, obj_1, null); }

    /**
     * The message is seen at the start of the next onDrawFrame, in the order messages were added.
     */
    public static void addMsg(GlMsgType type, int code, Object obj_1, Object obj_2) {
        synchronized (engine.msgs) {
            engine.msgs.add(new GlMsg(type, code, obj_1, obj_2));
        }
    }

    /**
     * The engine consumes QUIT, DO_CHANGE_SCREEN and ON_RESUME itself. QUERY_LOAD_TEXTURE is
     * rewritten in place to DO_LOAD_TEXTURE and then offered to the handlers like every other
     * type; the first handler returning true stops it, and otherwise the active screen gets it.
     */
    private void handleMsg(GlMsg msg) {
        switch (msg.type) {
            case QUIT:
                postUIRunnable(activity::finish);
                return;
            case DO_CHANGE_SCREEN:
                changeScreen(msg);
                return;
            case ON_RESUME:
                activeScreen.onResume();
                return;
            case QUERY_LOAD_TEXTURE:
                msg.type = GlMsgType.DO_LOAD_TEXTURE;
                break;
            default:
                break;
        }
        for (int i = 0; i < glMsgHandlers.size(); i++) {
            if (glMsgHandlers.get(i).handleMsg(msg)) return;
        }
        if (activeScreen != null) activeScreen.handleMsg(msg);
    }

    /**
     * The old screen is saved and disposed before the provider loads the new one.
     */
    private void changeScreen(GlMsg msg) {
        if (activeScreen != null) {
            activeScreen.doSave();
            activeScreen.onDispose();
        }
        // The provider gets the message behind the switch, either a screen name in obj_1 for
        // DO_CHANGE_SCREEN or ON_SURFACE_CREATED with no object, along with the current view
        // bounds.
        Screen screen = screenProvider.getScreen(msg, vBounds);
        activeScreen = screen;
        screen.onActivate();
        screen.initGL();
        // A width of 0 means onSurfaceChanged has not run yet; it will send SET_VIEW itself. After
        // a later switch, the known bounds are sent at once.
        if (vBounds.screen.width() > 0) screen.handleMsg(new GlMsg(GlMsgType.SET_VIEW, 0, vBounds, null));
    }

    /**
     * Holds the same lock as the renderer callbacks, so the screen is paused and saved between
     * frames.
     */
    synchronized void pause() {
        if (activeScreen != null) {
            activeScreen.onPause();
            activeScreen.doSave();
        }
    }

    /**
     * The screen hears of the resume on the GL thread, after what was queued before it, such as
     * the result of the dialog that paused the activity.
     */
    synchronized void resume() {
        if (activeScreen != null) addMsg(GlMsgType.ON_RESUME);
    }

    synchronized void dispose() {
        if (activeScreen != null) activeScreen.onDispose();
        for (EngineService service : services.values()) service.dispose();
    }

    private class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            synchronized (Engine.this) {
                // Hooks hear of the new context before the provider builds the screen that will
                // use it.
                for (int i = 0; i < glHooks.size(); i++) glHooks.get(i).Run(HOOK_NEW_CONTEXT);
                // Every new GL context reloads the screen through the provider, after the old
                // screen is saved and disposed.
                changeScreen(new GlMsg(GlMsgType.ON_SURFACE_CREATED, 0, null, null));
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            synchronized (Engine.this) {
                GLES20.glViewport(0, 0, width, height);
                // Example: a 1920 x 1080 surface gives width 1920 and aspect 1.78, so height 1080
                // and center (960, 540), with the bottom left at 0, 0.
                vBounds.screen.setBoundsWidthAspect(0, 0, width, (float) width / height);
                activeScreen.handleMsg(new GlMsg(GlMsgType.SET_VIEW, 0, vBounds, null));
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (Engine.this) {
                long now = SystemClock.uptimeMillis();
                // Seconds since the last frame, so frames 16 ms apart give 0.016. lastFrameTime is
                // 0 until the first frame, which therefore gets 0.
                float deltaTime = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1000f;
                lastFrameTime = now;

                List<GlMsg> batch;
                // The batch is handled outside the queue lock, so other threads can keep adding;
                // anything queued meanwhile waits for the next frame.
                synchronized (msgs) {
                    batch = new ArrayList<GlMsg>(msgs);
                    msgs.clear();
                }
                // Messages go first, so touches, keys and update already reach any screen a
                // DO_CHANGE_SCREEN in this batch switched to.
                for (GlMsg msg : batch) handleMsg(msg);
                Touches.process(activeScreen);
                Keys.process(activeScreen);

                activeScreen.update(deltaTime);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                activeScreen.render(deltaTime);
            }
        }
    }
}
