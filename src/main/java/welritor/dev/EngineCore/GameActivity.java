package welritor.dev.EngineCore;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Holds the engine: a full-screen ES 2 GLSurfaceView drawn by the engine's renderer, with the
 * touches and keys handed to Touches and Keys.
 */
public class GameActivity extends Activity {
    private Engine engine;
    private GLSurfaceView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static state is set up afresh for every activity.
        engine = new Engine(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = new GLSurfaceView(this);
        view.setEGLContextClientVersion(2);
        // A dialog pauses the activity; the screen and its textures live on behind it.
        view.setPreserveEGLContextOnPause(true);
        view.setRenderer(engine.renderer);
        setContentView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return Touches.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Keys.onKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * The screen hears of the pause before the GL thread stops.
     */
    @Override
    protected void onPause() {
        engine.pause();
        view.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        engine.resume();
    }

    @Override
    protected void onDestroy() {
        engine.dispose();
        super.onDestroy();
    }
}
