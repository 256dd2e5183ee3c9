/*
 * Turns the activity's MotionEvents into a queue of down, move and up records that the GL thread
 * hands to the active screen each frame. Nothing is consumed or queued until on sets a filter.
 * reset, run for each new engine, turns the filter off again and drops the hooks and pending
 * touches. The UI thread appends to the queue and process drains it under the same lock.
 */
package welritor.dev.EngineCore;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Touches of the GameActivity. Hooks run on the UI thread the moment a pointer goes down, with
 * surface pixels; down, move and up are also queued for the active screen on the GL thread.
 */
public class Touches {
    public enum FilterType { LAST_MOVES }

    public interface TouchesHook { void run(int event, int pointerId, float x, float y); }

    private static class Touch {
        final int action, pointerId;
        /**
         * Mutable so LAST_MOVES can overwrite a waiting move.
         */
        float x, y;

        Touch(int action, int pointerId, float x, float y) {
            this.action = action;
            this.pointerId = pointerId;
            this.x = x;
            this.y = y;
        }
    }

    private static FilterType filter;
    /**
     * Copy-on-write, so hooks can be added or cleared while a touch iterates them.
     */
    private static final List<TouchesHook> hooks = new CopyOnWriteArrayList<TouchesHook>();
    private static final List<Touch> queue = new ArrayList<Touch>();

    public static void on(FilterType filterType) { filter = filterType; }
    public static void addTouchesHook(TouchesHook hook) { hooks.add(hook); }
    public static void clearTouchesHooks() { hooks.clear(); }

    static void reset() {
        filter = null;
        hooks.clear();
        synchronized (queue) {
            queue.clear();
        }
    }

    static boolean onTouchEvent(MotionEvent event) {
        if (filter == null) return false;
        int index = event.getActionIndex();
        // Secondary pointers going down or up are reported as plain DOWN and UP, and CANCEL as UP,
        // so screens only ever see three actions.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                for (TouchesHook hook : hooks)
                    hook.run(MotionEvent.ACTION_DOWN, event.getPointerId(index), event.getX(index), event.getY(index));
                add(MotionEvent.ACTION_DOWN, event, index);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every pointer, so each pointer gets its own record.
                for (int i = 0; i < event.getPointerCount(); i++) add(MotionEvent.ACTION_MOVE, event, i);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                add(MotionEvent.ACTION_UP, event, index);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * With LAST_MOVES a move replaces the pointer's move still waiting at the end of its queue.
     */
    private static void add(int action, MotionEvent event, int index) {
        int pointerId = event.getPointerId(index);
        synchronized (queue) {
            if (action == MotionEvent.ACTION_MOVE && filter == FilterType.LAST_MOVES) {
                // Searches back for this pointer's latest record. A move is overwritten; a down or
                // up ends the search and a new move is appended, so moves never jump past them.
                // E.g. [down 0, move 0] plus a move of 0 keeps two records, while [move 0, up 0]
                // plus a move gives three.
                for (int i = queue.size() - 1; i >= 0; i--) {
                    Touch touch = queue.get(i);
                    if (touch.pointerId != pointerId) continue;
                    if (touch.action == MotionEvent.ACTION_MOVE) {
                        touch.x = event.getX(index);
                        touch.y = event.getY(index);
                        return;
                    }
                    break;
                }
            }
            queue.add(new Touch(action, pointerId, event.getX(index), event.getY(index)));
        }
    }

    static void process(Screen screen) {
        List<Touch> batch;
        synchronized (queue) {
            batch = new ArrayList<Touch>(queue);
            queue.clear();
        }
        // Runs outside the lock, so new touches can be queued while the screen handles these.
        for (Touch touch : batch) screen.touch(touch.action, touch.pointerId, touch.x, touch.y);
    }
}
