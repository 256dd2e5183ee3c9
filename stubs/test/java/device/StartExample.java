/*
 * The start: launches MainActivity under Robolectric on the stand-in for the device's GL thread,
 * runs frames until the menu is up, and prints the active screen's name and its objects.
 * Run it with: mvn test -Dtest=StartExample
 */
package device;

import com.prinetra.drum_kit_free.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.SaveFileManager;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        DeviceGLThread device = new DeviceGLThread(Robolectric.setupActivity(MainActivity.class)).start();
        while (Engine.getActiveScreen() == null) device.frames(1);

        SaveFileManager.Loader loader = ReflectionHelpers.getField(Engine.getActiveScreen(), "loader");
        System.out.println("Active screen: " + loader.getName((SaveFileManager.LoaderObject) Engine.getActiveScreen()));
        List<Object> objects = ReflectionHelpers.getField(loader, "objects");
        for (Object pair : objects) {
            Object object = ReflectionHelpers.getField(pair, "obj");
            System.out.println("  " + ReflectionHelpers.getField(pair, "key") + ": " + object.getClass().getName());
        }
    }
}
