/*
 * Stand-in for the game engine runtime (not served by any registry): the reply that the game script
 * would receive is logged under ConchJNI.TAG.
 */
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(String className, String methodName, Object value) {
        Log.i(ConchJNI.TAG, "CallBackToJS " + className + "." + methodName + " " + value);
    }
}
