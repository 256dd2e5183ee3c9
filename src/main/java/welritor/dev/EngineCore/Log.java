/*
 * Sends debug messages to Android's log under the EngineCore tag.
 */
package welritor.dev.EngineCore;

public class Log {
    public static void d(String msg) {
        android.util.Log.d("EngineCore", msg);
    }
}
