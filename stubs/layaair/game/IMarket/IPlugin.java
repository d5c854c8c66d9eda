/*
 * Stand-in for the game engine runtime (not served by any registry): the engine as a plug-in of the
 * host activity.
 */
package layaair.game.IMarket;

import android.view.View;

public interface IPlugin {
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int engineType);

    View game_plugin_get_view();

    void game_plugin_onResume();

    void game_plugin_onPause();

    void game_plugin_onDestory();
}
