/*
 * Stand-in for the ad network: no ad network SDK is part of this project and none is served, so
 * there is never an ad to show and every play fails with its reason.
 */
package com.dravitra.games.cjjlsb;

import android.app.Activity;
import android.util.Log;

/**
 * 广告管理
 */
public class AdManager implements IAdManager {
    /**
     * Code given to play's callback when there is no ad to fill the request.
     */
    static final int NO_FILL = -1;

    private boolean inited = false;

    @Override
    public void init(Activity gameActivity) {
        inited = true;
        Log.d(GameActivity.TAG, "广告系统初始化");
    }

    @Override
    public void onPause(Activity gameActivity) {
        Log.d(GameActivity.TAG, "广告系统暂停");
    }

    @Override
    public void onResume(Activity gameActivity) {
        Log.d(GameActivity.TAG, "广告系统恢复");
    }

    @Override
    public void onDestroy(Activity gameActivity) {
        inited = false;
        Log.d(GameActivity.TAG, "广告系统销毁");
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void play(IAdCallback callback) {
        callback.onRes(NO_FILL, "暂无可展示的广告");
    }
}
