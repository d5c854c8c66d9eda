/*
 * Receives an ad playback result as an int code and a message.
 */
package com.dravitra.games.cjjlsb;

/**
 * 广告回调函数
 */
public interface IAdCallback {
    public void onRes(int ret, String msg);
}
