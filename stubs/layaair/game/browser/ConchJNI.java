/*
 * Stand-in for the game engine runtime (not served by any registry): there is no script VM here, so
 * the script that the game would run is logged under TAG.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "LayaEngine";

    public static void RunJS(String script) {
        Log.i(TAG, "RunJS " + script);
    }
}
