package com.dravitra.games.cjjlsb;

import android.app.Activity;

/**
 * 广告管理接口
 */
public interface IAdManager {

    /**
     * 广告系统生命周期初始化
     */
    public void init(Activity gameActivity);

    /**
     * 广告系统暂停
     */
    public void onPause(Activity gameActivity);

    /**
     * 广告系统恢复
     */
    public void onResume(Activity gameActivity);

    /**
     * 广告系统销毁
     */
    public void onDestroy(Activity gameActivity);

    /**
     * 广告系统是否已经初始化
     */
    public boolean isInited();

    /**
     * 播放一个广告
     * @param callback 广告播放结果的回调函数
     */
    public void play(IAdCallback callback);
}
