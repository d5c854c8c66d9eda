/*
 * Stand-in for the game engine runtime (not served by any registry): what the host gives the engine.
 */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    /**
     * The root under which the engine keeps its LayaCache.
     */
    String getCacheDir();
}
