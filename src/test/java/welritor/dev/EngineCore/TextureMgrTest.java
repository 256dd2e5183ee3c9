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
        assertThrows(RuntimeException.class, () -> TextureMgr.findTexture("Textures/classic.png"));

        Texture classic = TextureMgr.getTexture("Textures/classic.png", Texture.SyncType.ASYNCHRONOUS,
                Texture.PersistentState.PERSISTENT);
        assertEquals(Texture.LoadState.LOADING, classic.loadState());
        assertThrows(RuntimeException.class, () -> TextureMgr.findTexture("Textures/classic.png"));

        TextureMgr.unloadNonPersistent();
        assertEquals(Texture.LoadState.UNLOADED, menu.loadState());
        assertEquals(Texture.LoadState.LOADING, classic.loadState());
        classic.unload();
        assertEquals(Texture.LoadState.UNLOADED, classic.loadState());
        assertThrows(RuntimeException.class, menu::bind);
    }

    @Test
    public void anAsynchronousTextureLoadsThroughTheLoaderThreadAndTheEngine() throws InterruptedException {
        Texture classic = TextureMgr.getTexture("Textures/classic.png", Texture.SyncType.ASYNCHRONOUS,
                Texture.PersistentState.NON_PERSISTENT);
        Texture mixer = TextureMgr.getTexture("Textures/mixer_classic.png", Texture.SyncType.ASYNCHRONOUS,
                Texture.PersistentState.NON_PERSISTENT);
        for (int i = 0; i < 100 && !TextureMgr.isAllTexturesLoaded(); i++) {
            Thread.sleep(20);
            device.frames(1);
        }
        assertEquals(Texture.LoadState.LOADED, classic.loadState());
        assertEquals(Texture.LoadState.LOADED, mixer.loadState());
        assertEquals(1024, classic.width());
        assertSame(classic, TextureMgr.findTexture("Textures/classic.png"));
    }
}
