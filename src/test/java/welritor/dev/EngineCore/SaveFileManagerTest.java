/*
 * Loads the menu screen's save through DefaultLoader, using a user file in the app's files
 * directory with the packaged asset as fallback. The tests check which of the two was read, that
 * an outdated user file is deleted, and that malformed versions and lines fail with messages
 * naming the cause. A last test saves, reloads and compares every line. The main activity is set
 * up before each test, and userFile reaches the files directory through Engine.getContext.
 */
package welritor.dev.EngineCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.prinetra.drum_kit_free.MainActivity;
import com.prinetra.drum_kit_free.menu.MenuScreenFirst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The loader reads a user's copy of a screen when it is current, else the asset.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFileManagerTest {
    /**
     * USER is resolved inside the files directory; ASSET is a path within the app's assets.
     */
    private static final String USER = "menu_user.sav", ASSET = "screen_Menu/all.sav";
    private SaveFileManager.DefaultLoader loader;

    @Before
    public void startApp() {
        Robolectric.setupActivity(MainActivity.class);
        loader = new SaveFileManager.DefaultLoader();
    }

    private static List<String> asset() throws IOException {
        return TextFile.readAssetFile(ASSET);
    }

    private static File userFile() {
        return new File(Engine.getContext().getFilesDir(), USER);
    }

    @Test
    public void aMissingUserFileFallsBackToTheAssetAndACurrentOneIsRead() throws IOException {
        // With no user file present, the asset is read.
        loader.load(USER, ASSET);
        assertFalse(loader.isUserSave());
        assertTrue(loader.getObject("screen_Menu") instanceof MenuScreenFirst);

        List<String> lines = asset();
        lines.set(lines.size() - 1, lines.get(lines.size() - 1).replace("@1@0.6@", "@1@0.25@"));
        TextFile.createTextFile(USER, lines);
        loader.load(USER, ASSET);
        assertTrue(loader.isUserSave());
        assertEquals(0.25f, ((ExtendedSprite) loader.getObject("sprite_caption_loading")).posY(), 0);
    }

    @Test
    public void anOutdatedUserFileIsDeletedAndTheAssetRead() throws IOException {
        List<String> lines = asset();
        // A version 0 header is older than the asset's, so the user file is deleted and the asset
        // read instead.
        lines.set(0, "Version@0");
        TextFile.createTextFile(USER, lines);
        loader.load(USER, ASSET);
        assertFalse(loader.isUserSave());
        assertFalse(userFile().exists());
    }

    @Test
    public void malformedVersionsAndLinesThrowIncorrectSave() throws IOException {
        // The four headers have an empty number, an extra field, a wrong key and a non-numeric
        // number; each error names isUserSave as true, showing the user file was the one being
        // read.
        for (String version : new String[] {"Version@", "Version@1@1", "Vers@1", "Version@one"}) {
            List<String> lines = asset();
            lines.set(0, version);
            TextFile.createTextFile(USER, lines);
            RuntimeException e = assertThrows(RuntimeException.class, () -> loader.load(USER, ASSET));
            assertTrue(e.getMessage(), e.getMessage().contains("isUserSave = true"));
        }
        // These lines lack the ";", lack the "@name", name a class that does not exist, or name a
        // real class the loader still refuses; each error quotes the whole line.
        for (String line : new String[] {"welritor.dev.EngineCore.Area@a", "welritor.dev.EngineCore.Area;SAVE_VERSION_1",
                "no.such.Class@a;SAVE_VERSION_1", "welritor.dev.EngineCore.Vec2@a;SAVE_VERSION_1"}) {
            List<String> lines = asset();
            lines.add(line);
            TextFile.createTextFile(USER, lines);
            RuntimeException e = assertThrows(RuntimeException.class, () -> loader.load(USER, ASSET));
            assertTrue(e.getMessage(), e.getMessage().contains("string = '" + line + "'"));
        }
    }

    @Test
    public void saveThenLoadGivesBackTheSameObjects() throws IOException {
        loader.load(USER, ASSET);
        // save writes to the USER path, which the next line reads back.
        loader.save();
        List<String> saved = TextFile.readTextFile(USER);

        SaveFileManager.DefaultLoader again = new SaveFileManager.DefaultLoader();
        again.load(USER, ASSET);
        assertTrue(again.isUserSave());
        // The version line is skipped; every other line has the form class@name;save and is
        // rebuilt from the reloaded object, which must match it exactly.
        for (String line : saved.subList(1, saved.size())) {
            String name = line.substring(line.indexOf('@') + 1, line.indexOf(';'));
            SaveFileManager.LoaderObject object = again.getObject(name);
            assertEquals(line, object.getClass().getName() + "@" + name + ";" + object.getSave(again));
        }
        // The saved file has as many lines as the asset, so saving neither drops nor adds objects.
        assertEquals(asset().size(), saved.size());
    }
}
