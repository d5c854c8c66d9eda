package com.dravitra.games.cjjlsb;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * 引擎运行时代理，为引擎提供宿主activity的信息
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The app's data folder, the same root under which Updater finds LayaCache.
     */
    @Override
    public String getCacheDir() {
        return mActivity.getFilesDir().getParent();
    }
}
