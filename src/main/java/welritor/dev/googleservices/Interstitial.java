/*
 * Engine service wrapping one Mobile Ads interstitial. Its static entry points store settings in
 * volatile fields and post runnables to the UI thread, where the ad and counters are used.
 * initInterstitialAd must be called first, because the show runnables use the ad and the request
 * builder that it creates. Count mode shows a loaded ad at most once per show_frequency requests,
 * while force mode shows whenever one is loaded. Listener callbacks reload when asked and post a
 * one-shot runnable.
 */
package welritor.dev.googleservices;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import welritor.dev.EngineCore.Engine;

public class Interstitial implements Engine.EngineService
{
    public static final String INTERSTITIAL_SERVICE_NAME = "interstitial";

    /**
     * Each entry point goes through this, so the first call of any of them creates and registers
     * the instance.
     */
    private static Interstitial getInstance()
    {
        Interstitial instance = (Interstitial) Engine.getService(INTERSTITIAL_SERVICE_NAME);
        if (instance == null)
        {
            instance = new Interstitial();
            Engine.addService(INTERSTITIAL_SERVICE_NAME, instance);
        }
        return instance;
    }

    @Override
    public void dispose() {}


    private InterstitialAd ad;
    /**
     * Set after a show or a failed load; the next show request then starts a load instead of
     * showing.
     */
    private boolean need_reload;
    private int show_count;
    private AdRequest.Builder request_builder;
    /**
     * Written by the static methods on the caller's thread and read by the runnables on the UI
     * thread.
     */
    private volatile int show_frequency;
    private volatile String unit_id;
    private volatile Runnable after_show_runnable;
    /**
     * Only the value from the most recent show call applies when the ad closes.
     */
    private volatile boolean reloadAfterShow = false;
    private volatile boolean isGoodShowed = false;

    private final Runnable startInterstitialAd = new Runnable()
    {
        @Override
        public void run()
        {
            // The count rises even when a reload is taken. With frequency 3, init sets the count
            // to 3. The first call reaches 4 and shows, resetting to 0. The next call reaches 1
            // and only reloads, and the call that reaches 3 shows again.
            show_count++;
            if (need_reload)
            {
                reloadAd();
            }
            else
            if (show_count >= show_frequency && ad.isLoaded())
            {
                show_count = 0;
                need_reload = true;
                isGoodShowed = true;
                ad.show();
            }
        }
    };

    private final Runnable startInterstitialAdForce = new Runnable()
    {
        @Override
        public void run()
        {
            // Neither reads nor resets show_count, so forced shows do not delay counted ones.
            if (need_reload)
            {
                reloadAd();
            }
            else if (ad.isLoaded())
            {
                need_reload = true;
                isGoodShowed = true;
                ad.show();
            }
        }
    };

    private final Runnable initInterstitialAd = new Runnable()
    {
        @Override
        public void run()
        {
            // create ad request
            request_builder = new AdRequest.Builder()
                    .addTestDevice("95B1CC22F657242A7F1AF9E0154E3541")
                    .addTestDevice("7DE30F63F2E0CE12549FEC4CA617BF28")
                    .addTestDevice("1BF21318E0F73DAFC0D656EA68ADE2FF")
                    .addTestDevice("D96EEBC3D99FCAEBFA54788063830138")
                    .addTestDevice("E6E9EBB6D3FB85B78299ADC34C1F2935")
                    .addTestDevice("B683D6580CD562586A9DF0E139C2AC05")
                    .addTestDevice("C36B86F0E5AEBCE33E94357D7B8C93B6")
                    .addTestDevice("05C696C7E214DFE86422E3066D4211B6")
                    .addTestDevice("24C00A9538ECD4049559426F153D8CD8")
                    .addTestDevice("2AAD0BDA2E2329EAF703CE9BF7F6A752")
                    .addTestDevice("50B83CAC832ED83A500126D456C1C254")
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            ;

            // create ad
            ad = new InterstitialAd(Engine.getContext());

            // set unit id
            ad.setAdUnitId(unit_id);

            // set listener
            ad.setAdListener(new AdListener()
            {
                @Override public void onAdLoaded()
                {
                    super.onAdLoaded();

                    // A pending one-shot runnable makes the ad show as soon as it loads. The
                    // runnable is posted at once and cleared, so onAdClosed will not run it again.
                    // As after any show, the next request loads a fresh ad.
                    if (after_show_runnable != null)
                    {
                        need_reload = true;
                        ad.show();
                        Engine.postUIRunnable(after_show_runnable);
                        after_show_runnable = null;
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    need_reload = true;
                    // The next request reloads, and the request after that may show without
                    // waiting a full cycle.
                    show_count = show_frequency;

                    // A caller waiting on the one-shot runnable continues even though no ad
                    // appeared.
                    if (after_show_runnable != null)
                    {
                        Engine.postUIRunnable(after_show_runnable);
                        after_show_runnable = null;
                    }
                }

                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    // Without reloadAfterShow, need_reload stays true and the next show request
                    // starts the load.
                    if (reloadAfterShow)
                        reloadAd();

                    if (after_show_runnable != null)
                    {
                        Engine.postUIRunnable(after_show_runnable);
                        after_show_runnable = null;
                    }
                }

                @Override
                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();
                    if (reloadAfterShow)
                        reloadAd();

                    if (after_show_runnable != null)
                    {
                        Engine.postUIRunnable(after_show_runnable);
                        after_show_runnable = null;
                    }
                }
            });

            // the next counted request may show the ad
            show_count = show_frequency;

            // First load; need_reload stays false unless the load fails or an ad is shown.
            reloadAd();
        }
    };

    public static void initInterstitialAd(String unit_id, int show_frequency)
    {
        // Arguments are checked on the caller's thread before any work is posted.
        if (show_frequency < 1)
            throw new IllegalArgumentException("Invalid frequency = " + show_frequency);
        if (unit_id == null)
            throw new NullPointerException("unitId == null");

        Interstitial instance = getInstance();

        // Both values are set before posting so the init runnable reads them.
        instance.unit_id = unit_id;
        instance.show_frequency = show_frequency;

        // Calling this again builds a new ad and listener that replace the old ones.
        Engine.postUIRunnable(instance.initInterstitialAd);
    }

    public static void showInterstitialAdCount(boolean reloadAfterShow)
    {
        Interstitial instance = getInstance();
        instance.reloadAfterShow = reloadAfterShow;
        Engine.postUIRunnable(instance.startInterstitialAd);
    }

    public static void showInterstitialAdForce(boolean reloadAfterShow)
    {
        Interstitial instance = getInstance();
        instance.reloadAfterShow = reloadAfterShow;
        Engine.postUIRunnable(instance.startInterstitialAdForce);
    }

    public static void setOnceAfterAdRunnable(Runnable runnable)
    {
        // This replaces any pending runnable. While it is set, the next successful load shows the
        // ad at once, even without a show request.
        getInstance().after_show_runnable = runnable;
    }

    private void reloadAd()
    {
        // Flags are reset before loading; a later failure sets need_reload again.
        need_reload = false;
        isGoodShowed = false;
        AdRequest adRequest = request_builder.build();
        ad.loadAd(adRequest);
    }
}
