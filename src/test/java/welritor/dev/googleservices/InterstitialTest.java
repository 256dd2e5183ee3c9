/*
 * Checks how Interstitial counts requests, shows ads when forced, reloads, and runs its one-shot
 * runnable, reading the private fields show_count, isGoodShowed, need_reload and ad by reflection.
 * InterstitialAd posts its load and close callbacks to the main looper instead of calling them
 * directly. So each test idles the main looper after a call before checking state.
 */
package welritor.dev.googleservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import com.prinetra.drum_kit_free.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import welritor.dev.EngineCore.Engine;

/**
 * MainActivity asks for an interstitial every fourth counted request.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private Interstitial interstitial;

    @Before
    public void startApp() {
        Robolectric.setupActivity(MainActivity.class);
        // Idling lets the first ad load answer before the service is fetched.
        idle();
        interstitial = (Interstitial) Engine.getService(Interstitial.INTERSTITIAL_SERVICE_NAME);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int showCount() {
        return ReflectionHelpers.getField(interstitial, "show_count");
    }

    private boolean showed() {
        return ReflectionHelpers.getField(interstitial, "isGoodShowed");
    }

    @Test
    public void countedRequestsShowAtTheFrequencyAndAReloadCountsToo() {
        // Traced over five counted requests: the first shows at count 0, the next three only count
        // up to 3, and the fifth wraps to 0 and shows again.
        int[] counts = {0, 1, 2, 3, 0};
        boolean[] shows = {true, false, false, false, true};
        for (int i = 0; i < counts.length; i++) {
            Interstitial.showInterstitialAdCount(false);
            idle();
            assertEquals("request " + i, counts[i], showCount());
            assertEquals("request " + i, shows[i], showed());
        }
    }

    @Test
    public void forcedShowsLeaveTheCountAndReloadAfterAShow() {
        // After one forced show, show_count reads 4.
        Interstitial.showInterstitialAdForce(false);
        idle();
        assertTrue(showed());
        assertEquals(4, showCount());
        // The previous show's reload has not been answered yet, so nothing is shown.
        Interstitial.showInterstitialAdForce(false);
        idle();
        assertFalse(showed());
        Interstitial.showInterstitialAdForce(true);
        // Running just one task is enough to mark the ad shown; the later idle lets the reload
        // finish, so need_reload clears and the ad reports loaded.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(showed());
        idle();
        assertFalse(ReflectionHelpers.getField(interstitial, "need_reload"));
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(interstitial, "ad")).isLoaded());
    }

    @Test
    public void theOneShotRunnableRunsOnceAfterACloseOrAtOnceWhenAnAdLoads() {
        int[] runs = {0};
        Interstitial.setOnceAfterAdRunnable(() -> runs[0]++);
        Interstitial.showInterstitialAdForce(false);
        idle();
        // The runnable runs once, after the first forced show closes.
        assertEquals(1, runs[0]);
        Interstitial.showInterstitialAdForce(false);
        Interstitial.showInterstitialAdForce(false);
        idle();
        // Further shows do not run it again, because it runs only once.
        assertEquals(1, runs[0]);

        // The last request only reloaded; the runnable set now runs as soon as that load answers.
        Interstitial.initInterstitialAd("unit", 4);
        Interstitial.setOnceAfterAdRunnable(() -> runs[0] += 10);
        idle();
        // The total of 11 shows the second runnable added 10 exactly once.
        assertEquals(11, runs[0]);
        assertFalse(((InterstitialAd) ReflectionHelpers.getField(interstitial, "ad")).isLoaded());
        Interstitial.showInterstitialAdForce(false);
        idle();
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(interstitial, "ad")).isLoaded());

        // A frequency of 0 and a null unit id are both rejected.
        assertThrows(IllegalArgumentException.class, () -> Interstitial.initInterstitialAd("unit", 0));
        assertThrows(NullPointerException.class, () -> Interstitial.initInterstitialAd(null, 1));
    }
}
