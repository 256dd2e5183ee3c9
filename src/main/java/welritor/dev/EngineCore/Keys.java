package welritor.dev.EngineCore;

import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keys of the GameActivity. With BACK_AND_MENU both keys are kept from Android, and each back
 * press reaches the active screen's onBackPressed on the GL thread.
 */
public class Keys {
    public enum FilterType { BACK_AND_MENU }

    private static FilterType filter;
    private static final AtomicInteger backPresses = new AtomicInteger();

    public static void on(FilterType filterType) { filter = filterType; }

    static void reset() {
        filter = null;
        backPresses.set(0);
    }

    static boolean onKeyDown(int keyCode) {
        if (filter == null || (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU)) return false;
        if (keyCode == KeyEvent.KEYCODE_BACK) backPresses.incrementAndGet();
        return true;
    }

    static void process(Screen screen) {
        while (backPresses.get() > 0) {
            backPresses.decrementAndGet();
            screen.onBackPressed();
        }
    }
}
