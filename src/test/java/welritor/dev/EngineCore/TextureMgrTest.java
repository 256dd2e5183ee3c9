/*
 * Checks that TextureMgr keeps one Texture per file name, that findTexture throws for a file not
 * yet loaded, that unloadNonPersistent spares persistent textures, and that asynchronous requests
 * finish only once the GL thread runs frames. Each test starts MainActivity and drives its
 * renderer through DeviceGLThread. loadAll and waitForTheLoadersBitmap poll for loader progress
 * between frames rather than relying on fixed delays.
 */
package welritor.dev.EngineCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.prinetra.drum_kit_free.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import device.DeviceGLThread;

@RunWith(RobolectricTestRunner.class)
public class TextureMgrTest {
    private DeviceGLThread device;

    @Before
    public void startApp() {
        device = new DeviceGLThread(Robolectric.setupActivity(MainActivity.class)).start();
    }

    @Test
    public void oneTexturePerFileNameFoundOnlyOnceLoadedAndUnloaded() {
        Texture menu = TextureMgr.findTexture("Textures/menu.png");
        assertSame(menu, TextureMgr.getTexture("Textures/menu.png"));
        assertEquals(Texture.LoadState.LOADED, menu.loadState());
        // The app has not asked for classic.png yet, so findTexture cannot return it and throws.
        assertThrows(RuntimeException.class, () -> TextureMgr.findTexture("Textures/classic.png"));

        Texture classic = TextureMgr.getTexture("Textures/classic.png", Texture.SyncType.ASYNCHRONOUS,
                Texture.PersistentState.PERSISTENT);
        assertEquals(Texture.LoadState.LOADING, classic.loadState());
        // A texture that is still LOADING is not yet findable either.
        assertThrows(RuntimeException.class, () -> TextureMgr.findTexture("Textures/classic.png"));

        // Only menu is non-persistent here, so it alone unloads; classic stays LOADING until
        // unloaded by hand.
        TextureMgr.unloadNonPersistent();
        assertEquals(Texture.LoadState.UNLOADED, menu.loadState());
        assertEquals(Texture.LoadState.LOADING, classic.loadState());
        classic.unload();
        assertEquals(Texture.LoadState.UNLOADED, classic.loadState());
        // Binding a texture that has been unloaded is expected to throw rather than bind nothing.
        assertThrows(RuntimeException.class, menu::bind);
    }

    @Test
    public void anAsynchronousTextureLoadsThroughTheLoaderThreadAndTheEngine() throws InterruptedException {
        Texture classic = TextureMgr.getTexture("Textures/classic.png", Texture.SyncType.ASYNCHRONOUS,
                Texture.PersistentState.NON_PERSISTENT);
        Texture mixer = TextureMgr.getTexture("Textures/mixer_classic.png", Texture.SyncType.ASYNCHRONOUS,
                Texture.PersistentState.NON_PERSISTENT);
        loadAll();
        assertEquals(Texture.LoadState.LOADED, classic.loadState());
        assertEquals(Texture.LoadState.LOADED, mixer.loadState());
        assertEquals(1024, classic.width());
        assertSame(classic, TextureMgr.findTexture("Textures/classic.png"));
    }

    @Test
    public void theLoaderGoesOnPastASyncRequestASyncLoadAndALostContext() throws InterruptedException {
        Texture classic = async("Textures/classic.png");
        // A plain getTexture for a file already queued asynchronously returns the same object
        // instead of starting a second load.
        assertSame(classic, TextureMgr.getTexture("Textures/classic.png"));
        loadAll();
        Texture mixer = async("Textures/mixer_classic.png");
        loadAll();
        assertEquals(Texture.LoadState.LOADED, mixer.loadState());

        Texture hipHop = async("Textures/hip_hop.png");
        // With the loader's decoded bitmap parked in cBitmap, a synchronous request for another
        // file must still load at once.
        waitForTheLoadersBitmap();
        assertEquals(Texture.LoadState.LOADED, TextureMgr.getTexture("Textures/buttons_menu_classic.png").loadState());
        loadAll();
        assertEquals(Texture.LoadState.LOADED, hipHop.loadState());

        Texture mixerHipHop = async("Textures/mixer_hip_hop.png");
        waitForTheLoadersBitmap();
        // Recreating the surface while mixerHipHop's bitmap waits loses that upload, leaving it
        // UNLOADED, yet a later asynchronous request still completes.
        device.surface(DeviceGLThread.WIDTH, DeviceGLThread.HEIGHT);
        assertEquals(Texture.LoadState.UNLOADED, mixerHipHop.loadState());
        Texture buttons = async("Textures/buttons_menu_hip_hop.png");
        loadAll();
        assertEquals(Texture.LoadState.LOADED, buttons.loadState());
    }

    private static Texture async(String fileName) {
        return TextureMgr.getTexture(fileName, Texture.SyncType.ASYNCHRONOUS, Texture.PersistentState.NON_PERSISTENT);
    }

    private void loadAll() throws InterruptedException {
        // At most 100 rounds of a 20 ms sleep plus one frame, about two seconds, so a stuck load
        // fails the asserts instead of hanging.
        for (int i = 0; i < 100 && !TextureMgr.isAllTexturesLoaded(); i++) {
            Thread.sleep(20);
            device.frames(1);
        }
    }

    /** Until the loader thread's decoded bitmap waits in the manager's slot for the GL thread. */
    private static void waitForTheLoadersBitmap() throws InterruptedException {
        Object manager = Engine.getService(TextureMgr.TEXTURE_SERVICE_NAME);
        // The field is read by reflection because the manager exposes no accessor for it; after
        // 100 polls the loop gives up silently.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(manager, "cBitmap") == null; i++) Thread.sleep(20);
    }
}
