/*
 * Stand-in for the game engine runtime, a renderer with its script VM (not served by any registry,
 * not rebuilt here): keeps its options, logs the game it would load, and gives one view that places
 * its children by AbsoluteLayout params.
 */
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.browser.ConchJNI;

public class GameEngine implements IPlugin {
    private final AbsoluteLayout view;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;

    public GameEngine(Context context) {
        view = new AbsoluteLayout(context);
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int engineType) {
        Log.d(ConchJNI.TAG, "engine " + engineType + " loads " + options.get("gameUrl") + " localize=" + options.get("localize")
                + " cache=" + proxy.getCacheDir() + "/LayaCache");
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(ConchJNI.TAG, "engine resume");
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(ConchJNI.TAG, "engine pause");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(ConchJNI.TAG, "engine destroy");
    }
}
